/*
 * Declares the Retrofit interface to the server, and every call is a POST. All calls except
 * qrLogin go to /index.php, where the page form field selects the server handler. That field
 * usually arrives through a FieldMap built by VDeskAPIStaticParameters, and the session id travels
 * as SID. Synchronous methods return models converted from the body. Login-style methods return
 * the raw Response so callers can read headers. The two void methods taking a Callback run
 * asynchronously. Some methods add an Accept header that requests a response version, plus
 * platform and app version headers.
 */
package zalnozo.vdesk.VDeskAPI.ApiManagment;

import java.util.Map;

import zalnozo.vdesk.Modules.Register.RegisterDocumentModel;
import zalnozo.vdesk.Modules.Search.Types.DocumentOptionTypesModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.WrappedDeskItemsModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DynamicSceneModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.FormulageResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.GridDataSourceModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.MenuModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.SimpleResult;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.EncodedPath;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

//TODO: Refactor to use valid TypeConverters for Responses
public interface VDeskApi {
    String workItemIdTag = "WorkItemId";
    String documentIdTag = "DocumentId";
    String cancelTransMask = "workitem.cancel";
    String workItemMainMask = "phone.workitem.main";
    String workItemListMask = "workitem.list";
    String workItemCalendarMask = "workitem.calendar";


    /**
     * Expects the map from getLogoutParams together with the session id, and the body is declared
     * only as Object.
     */
    @FormUrlEncoded
    @POST("/index.php")
    Object logout(@FieldMap Map<String, String> loginParams, @Field("SID") String sessionId);

    /**
     * Returns the raw Response instead of a model because callers need the headers. Its header
     * list has the type that ApiSettingsProvider.setLoginRetrofitCookies accepts.
     */
    @Headers({"Accept: application/vnd+api+json; version=2; ","X_VDESK_APPPLATFORM: Android","X_VDESK_APPVERSION: 1.5.5.2827"})
    @FormUrlEncoded
    @POST("/index.php")
    Response login(@FieldMap Map<String, String> loginParams, @Field("login") String username, @Field("passwd") String password);

    //We need raw response here, which we extract Session Id from
    @Headers({"Accept: application/vnd+api+json; version=2","X_VDESK_APPPLATFORM: Android","X_VDESK_APPVERSION: 1.5.5.2827"})
    @FormUrlEncoded
    @POST("/index.php")
    Response NTLMlogin(@FieldMap Map<String, String> loginParams);

    //We need raw response here, which we extract Session Id from
    @Headers({"Accept: application/vnd+api+json; version=2; ","X_VDESK_APPPLATFORM: Android","X_VDESK_APPVERSION: 1.5.5.2827"})
    @FormUrlEncoded
    @POST("/index.php")
    Response adfs(@FieldMap Map<String, String> loginParams);

    /**
     * Requests response version 3, whereas the other methods that set an Accept header ask for
     * version 2. The work item id is sent as an int.
     */
    @Headers({"Accept: application/vnd+api+json; version=3","X_VDESK_APPPLATFORM: Android","X_VDESK_APPVERSION: 1.5.5.2827"})
    @FormUrlEncoded
    @POST("/index.php") //TODO: check, if using FieldMap here will work
    WorkItemResponseModel fetchWorkItemData(@FieldMap Map<String, String> params, @Field("SID") String sessionId, @Field(workItemIdTag) int workItemId);

    /**
     * This overload sends the same request plus a DocumentId field that carries firstDocumentId.
     */
    @Headers({"Accept: application/vnd+api+json; version=3","X_VDESK_APPPLATFORM: Android","X_VDESK_APPVERSION: 1.5.5.2827"})
    @FormUrlEncoded
    @POST("/index.php") //TODO: check, if using FieldMap here will work
    WorkItemResponseModel fetchWorkItemData(@FieldMap Map<String, String> params, @Field("SID") String sessionId, @Field(workItemIdTag) int workItemId, @Field("DocumentId") int firstDocumentId);

    /**
     * oparams travels as a single string field, so the caller must serialize any structure into it
     * first.
     */
    @Headers({"Accept: application/vnd+api+json; version=2","X_VDESK_APPPLATFORM: Android","X_VDESK_APPVERSION: 1.5.5.2827"})
    @FormUrlEncoded
    @POST("/index.php")
    WrappedDeskItemsModel fetchWorkItemList(@FieldMap Map<String,String> params, @Field("oparams") String oparams, @Field("SID") String sessionId);

    @FormUrlEncoded
    @POST("/index.php")
    SimpleResult fetchWorkitemCount(@FieldMap Map<String, String> params,@Field("SID") String sessionId);

    /**
     * Unlike fetchWorkItemData, this call sends the work item id as a String, and the result is
     * the generic ResponseObj.
     */
    @FormUrlEncoded
    @POST("/index.php")
    ResponseObj fetchWorkItemTransitions(@FieldMap Map<String, String> params, @Field("SID") String sessionId, @Field(workItemIdTag) String workItemId);

    @FormUrlEncoded
    @POST("/index.php")
    SimpleResult updateWorkItemTransition(@FieldMap Map<String, String> params, @Field("SID") String sessionId, @Field(workItemIdTag) int workItemId, @Field("NewLoginId") int newLoginId, @Field("NewActivityTypeId") int newActivityTypeId, @Field("NewActivityNote") String newActivityComment);


    @FormUrlEncoded
    @POST("/index.php")
    ResponseObj fetchDocumentData(@FieldMap Map<String, String> params, @Field("SID") String sessionId, @Field(documentIdTag) String documentId);

    /**
     * Both FieldMaps are written into one form body, the page map first and the search values
     * after it, so a key present in both maps is sent twice.
     */
    @FormUrlEncoded
    @POST("/index.php")
    ResponseObj fetchDocumentListExtended(@FieldMap Map<String,String> params, @Field("SID") String sessionId,@Field("OnPage") int OnPage,@Field("pagenumber") int pagenumber,@FieldMap Map<String, String> searchValues);

    @FormUrlEncoded
    @POST("/index.php")
    ResponseObj fetchDocumentList(@FieldMap Map<String,String> params, @Field("SID") String sessionId,@Field("OnPage") int onPage,@Field("pagenumber") int pagenumber,@FieldMap Map<String, String> searchValues);

    @FormUrlEncoded
    @POST("/index.php")
    ResponseObj fetchDocumentTypes(@FieldMap Map<String,String> params, @Field("SID") String sessionId,@Field("withUpdatePermission") String withUpdatePermission);

    /**
     * Asks for version 2 and parses the result straight into DocumentOptionTypesModel instead of
     * ResponseObj.
     */
    @Headers("Accept: application/vnd+api+json; version=2")
    @FormUrlEncoded
    @POST("/index.php")
    DocumentOptionTypesModel fetchDocumentScanTypes(@FieldMap Map<String,String> params, @Field("SID") String sessionId,@Field("withUpdatePermission") String withUpdatePermission);

    /**
     * Unlike most methods, this one takes the page name directly instead of a FieldMap, so the
     * caller supplies the page value itself.
     */
    @Headers({"Accept: application/vnd+api+json; version=2"})
    @FormUrlEncoded
    @POST("/index.php")
    DynamicSceneModel fetchDocumentSearchForm(@Field("page") String page, @Field("SID") String sessionId, @Field("DocumentTypeId") String documentTypeId);

    /**
     * Same request without the DocumentTypeId field.
     */
    @Headers({"Accept: application/vnd+api+json; version=2"})
    @FormUrlEncoded
    @POST("/index.php")
    DynamicSceneModel fetchDocumentSearchForm(@Field("page") String page,@Field("SID") String sessionId);

    @FormUrlEncoded
    @POST("/index.php")
    ResponseObj fetchCalendarMonthData(@FieldMap Map<String, String> params, @Field("SID") String sessionId,@Field("Year") String year,@Field("Month") String month);

    @FormUrlEncoded
    @POST("/index.php")
    ResponseObj registerNewDocument(@FieldMap Map<String, String> params,@Field("SID") String sessionId,@Field("DocumentTypeId") String typeId,@Field("Source") String source,@Field("Description") String description);

    /**
     * Parses the reply directly into RegisterDocumentModel, and option carries the chosen scan
     * option.
     */
    @Headers({"Accept: application/vnd+api+json; version=2","X_VDESK_APPPLATFORM: Android","X_VDESK_APPVERSION: 1.5.5.2827"})
    @FormUrlEncoded
    @POST("/index.php")
    RegisterDocumentModel registerNewDocumentFromScan(@FieldMap  Map<String,String> params,@Field("SID") String sessionId,@Field("option") String option);

    /**
     * The call returns at once and the SimpleResult arrives through the callback. Text parts are
     * TypedString and the image is a TypedFile.
     */
    @Multipart
    @POST("/index.php")
    void uploadDocumentImage(@PartMap Map<String, String> params,@Part("SID") TypedString sessionId, @Part("DocumentId") TypedString documentId,
                             @Part("ImageNumber") TypedString imageNumber,@Part("ImageTotal") TypedString imageTotal,
                             @Part("Image") TypedFile image,Callback<SimpleResult> callback);

    /**
     * Field values are typed Object, and Retrofit sends each non-null value in its toString form.
     */
    @Headers("Accept: application/vnd+api+json; version=2")
    @FormUrlEncoded
    @POST("/index.php")
    DynamicSceneModel fetchMobileTestPage(@Field("SID") String sessionId, @FieldMap Map<String, Object> inputFieldValues);

    /**
     * Multipart and asynchronous, so the ToolResponseModel is delivered to the callback instead of
     * being returned.
     */
    @Multipart
    @Headers("Accept: application/vnd+api+json; version=2")
    @POST("/index.php")
    void sendFormulageMultipart(@Part("SID") TypedString sid, @Part("page") TypedString page, @PartMap Map<String, Object> inputFieldValues, Callback<ToolResponseModel> callback);

    @Headers("Accept: application/vnd+api+json; version=2")
    @FormUrlEncoded
    @POST("/index.php")
    FormulageResponseModel sendFormulageSimple(@Field("SID") String sid, @Field("page") String page, @FieldMap Map<String, Object> inputFieldValues);

    /**
     * The raw Map is sent like the other FieldMaps, one form field per entry, next to the page,
     * SID and GAU fields.
     */
    @Headers("Accept: application/vnd+api+json; version=2")
    @FormUrlEncoded
    @POST("/index.php")
    ToolResponseModel callTool(@Field("page") String toolPage, @Field("SID") String sid, @Field("GAU") String gau, @FieldMap Map inputFieldValues);

    @Headers("Accept: application/vnd+api+json; version=2")
    @FormUrlEncoded
    @POST("/index.php")
    MenuModel fetchSystemMenu(@Field("SID") String sessionId,@Field("page") String page);

    /**
     * Sets page, opage and oparams one by one, the same page and opage pair that
     * getOPageRestParams builds, plus oparams.
     */
    @Headers("Accept: application/vnd+api+json; version=2")
    @FormUrlEncoded
    @POST("/index.php")
    GridDataSourceModel fetchGridDataSource(@Field("SID") String sid, @Field("page") String page, @Field("opage") String opage, @Field("oparams") String oparams);


    @Headers("Accept: application/vnd+api+json; version=2")
    @FormUrlEncoded
    @POST("/index.php")
    WorkitemColumnModel getWorkitemFieldsData(@FieldMap Map<String, String> params,@Field("SID") String sessionId);


    @Headers("Accept: application/vnd+api+json; version=2")
    @FormUrlEncoded
    @POST("/index.php")
    ResponseObj setWorkItemAsNotified(@FieldMap Map<String, String> params,@Field("WorkItemId") String workItemId,@Field("SID") String sessionId);

    /**
     * This is the only call that does not post to /index.php. authLink replaces {dynamicPath}
     * without URL encoding, so slashes in it stay as written.
     */
    @Headers({"Accept: application/vnd+api+json; version=2","X_VDESK_APPPLATFORM: Android","X_VDESK_APPVERSION: 1.5.5.2827"})
    @FormUrlEncoded
    @POST("/{dynamicPath}")
    Response qrLogin(@EncodedPath("dynamicPath") String authLink, @FieldMap Map<String, String> params);
}
