/*
 * Fetches the system menu as a MenuModel, sending the current SID and the fixed page name
 * "system.menu".
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.MenuModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class MenuRequest extends SimpleNewRetrofitRequest<MenuModel> {

    public MenuRequest() {
        super(MenuModel.class);
    }

    @Override
    protected MenuModel loadResponse() throws Exception {
        return VDeskApiProvider.getApi().fetchSystemMenu(SidProvider.getInstance().getSID(), "system.menu");
    }
}
