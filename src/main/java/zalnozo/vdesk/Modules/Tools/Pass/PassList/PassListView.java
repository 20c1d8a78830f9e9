package zalnozo.vdesk.Modules.Tools.Pass.PassList;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * The pass list screen, fed by PassListPresenter.
 */
public interface PassListView {
    void setupData(ArrayList<ActivityTypeItem> items);

    /**
     * Gets the Retrofit error kind; other failures go to onError.
     */
    void onNetworkError(RetrofitError.Kind kind);

    void onError();
}
