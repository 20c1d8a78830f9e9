/*
 * Wraps the stored system menu, read through the local database helper, as a RoboSpice request, so
 * a SpiceManager can run the read off the calling thread and deliver a MenuModel.
 */
package zalnozo.vdesk.Modules.NavigationDrawer.Requests.Models;

import com.octo.android.robospice.request.SpiceRequest;

import zalnozo.vdesk.Database.LocalSystemMenuDataBaseHelper;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.MenuModel;

public class MenuDataBaseRequest extends SpiceRequest<MenuModel> {
    private LocalSystemMenuDataBaseHelper dataBaseHelper;

    public MenuDataBaseRequest(LocalSystemMenuDataBaseHelper dataHelper) {
        super(MenuModel.class);
        this.dataBaseHelper = dataHelper;
    }

    @Override
    public MenuModel loadDataFromNetwork() throws Exception {
        return dataBaseHelper.getSystemMenuModel();
    }
}
