/*
 * Builds the fixed form fields that VDeskApi requests carry next to their own fields, and each
 * public getter names the server page to call. Most getters go through getPageRestParams, which
 * sets page and also sets sx_rest to json. A few getters build the map directly, or pair page with
 * opage. Page names live only in private fields, so callers pick a target by calling a different
 * getter instead of passing strings. Every call allocates a new map, so a caller may add entries
 * to it without affecting later calls.
 */
package zalnozo.vdesk.VDeskAPI.ApiManagment;

import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;

//This class should provide static parameters for VDeskApi and used mainly when Constructing VDeskApi methods
//Don't use strings outside this class (except VDeskApi) - use apropriate methods.
public class VDeskAPIStaticParameters {

    /**
     * One page serves both login and logout, and logout differs only by the extra logout field.
     */
    private static String loginPage = "system.auth";
    private static String logoutParamTag = "logout";
    private static String proxyPage = "proxy.api";
    private static String fetchWorkItemDataPage = "workitem.main";
    private static String fetchSystemVersionPage = "phone.system.version";
    /**
     * Values containing "@" are sent as the page value exactly as written, and this class never
     * splits them.
     */
    private static String fetchWorkItemTransitionsPage = "describeMePlain@phone.workitem.trans";
    private static String updateWorkItemTransitionPage = "phone.workitem.transupdate";
    private static String fetchImageUrlsPage = "describeMePlain@phone.image.urls";
    private static String fetchDocumentDataPage = "describeMePlain@phone.document.indexes";
    private static String fetchDocumentListExtendedPage = "describeMePlain@phone.search.list";
    private static String fetchDocumentListPage = "describeMePlain@phone.document.list";
    private static String fetchDocumentTypesPage = "describeMePlain@phone.document.types";
    private static String fetchDocumentScanTypesPage = "scan.getdocumentoptions";
    private static String fetchDocumentSearchFormPage = "describeMePlain@phone.search.form";
    private static String fetchDocumentSimpleSearchFormPage = "describeMePlain@phone.document.search";
    private static String fetchCalendarMonthDataPage = "describeMePlain@phone.workitem.calendar";
    private static String registerNewDocumentPage = "phone.document.new";
    private static String reigsterNewDocumentFromScan = "api.phone.doc.registerfromscanopt";
    private static String uploadDocumentImagePage = "describeMePlain@phone.image.upload";
    private static String fetchWorkItemCountPage = "phone.workitem.count";
    private static String fetchDocumentHashPage = "describeMePlain@xml.viewer.imageinfo4";
    private static String fetchWorkItemListDS = "api.workitem.listds";
    private static String fetchWorkitemFields = "api.workitem.list";
    private static String fetchWorkItemNotified = "api.workitem.notify";
    /**
     * These are the form field names under which the page, secondary page and format values are
     * sent, and jsonTag is the value stored under sx_rest.
     */
    private static String pageTag = "page";
    private static String opageTag = "opage";
    private static String sx_restTag = "sx_rest";
    private static String jsonTag = "json";



    public static Map<String, String> getLoginParameters() {

        return getPageRestParams(loginPage);
    }
    /**
     * Adds logout set to "1" to the login fields, giving three entries: page, sx_rest and logout.
     * The map grows past its initial capacity of 2, which ArrayMap allows.
     */
    public static Map<String, String> getLogoutParams()
    {
        Map<String, String> result = getPageRestParams(loginPage);
        result.put(logoutParamTag, "1");
        return result;
    }

    /**
     * Unlike most getters, this one omits sx_rest, so the map holds only page.
     */
    public static Map<String, String> getFetchWorkItemDataParams()
    {
        Map<String, String> result = new ArrayMap<String, String>(1);
        result.put(pageTag, fetchWorkItemDataPage);
        return result;
    }
    public static Map<String, String> getFetchWorkItemTransitionsParams() {
        return getPageRestParams(fetchWorkItemTransitionsPage);
    }
    public static Map<String, String> getUpdateWorkItemTransitionParams() {
        return getPageRestParams(updateWorkItemTransitionPage);
    }
    public static Map<String, String> getFetchImageUrlsParams() {
        return getPageRestParams(fetchImageUrlsPage);
    }
    public static Map<String, String> getFetchDocumentDataParams() {
        return getPageRestParams(fetchDocumentDataPage);
    }
    public static Map<String, String> getFechDocumentListExtended() {
        return getPageRestParams(fetchDocumentListExtendedPage);
    }
    public static Map<String, String> getFetchDocumentList() {
        return getPageRestParams(fetchDocumentListPage);
    }
    public static Map<String, String> getFetchDocumentTypes() {
        return getPageRestParams(fetchDocumentTypesPage);
    }
    public static Map<String, String> getFetchDocumentScanTypes(){return getPageRestParams(fetchDocumentScanTypesPage);}
    public static Map<String, String> getFetchDocumentSearchForm() {
        return getPageRestParams(fetchDocumentSearchFormPage);
    }
    public static Map<String, String> getFetchDocumentSimpleSearchForm() {
        return getPageRestParams(fetchDocumentSimpleSearchFormPage);
    }
    public static Map<String, String> getFetchCalendarMonthData(){
        return getPageRestParams(fetchCalendarMonthDataPage);
    }
    public static Map<String, String> getRegisterNewDocument(){
        return getPageRestParams(registerNewDocumentPage);
    }
    public static Map<String,String> getRegisterNewDocumentFromScan(){
        return getPageRestParams((reigsterNewDocumentFromScan));
    }
    public static Map<String, String> getUploadDocumentImageParams(){
        return getPageRestParams(uploadDocumentImagePage);
    }
    public static Map<String, String> getFetchWorkItemCountParams(){
        return getPageRestParams(fetchWorkItemCountPage);
    }
    public static Map<String, String> getFetchDocumentHash(){
        return getPageRestParams(fetchDocumentHashPage);
    }
    public static Map<String, String> getFetchSystemVersionParams(){
        return getPageRestParams(fetchSystemVersionPage);
    }
    /**
     * This is the only getter using getOPageRestParams: page is the proxy page and opage is the
     * work item list data source, with no sx_rest entry.
     */
    public static Map<String, String> getWorkitemListdsParams(){
        return getOPageRestParams(proxyPage, fetchWorkItemListDS);
    }
    public static Map<String, String> getWorkitemFields(){return getPageRestParams(fetchWorkitemFields);}
    public static Map<String, String> getFetchWorkitemNotified(){return getPageRestParams(fetchWorkItemNotified);}
    /**
     * Uses the same page name as getFetchWorkItemCountParams but leaves out sx_rest, giving one
     * entry instead of two.
     */
    public static Map<String, String> getAdfsWorkitemParams()
    {
        Map<String, String> result = new ArrayMap<String, String>(1);
        result.put(pageTag, fetchWorkItemCountPage);
        return result;
    }
    private static Map<String,String> getPageRestParams(String pageName){
        Map<String, String> result = new ArrayMap<String, String>(2);
        result.put(pageTag, pageName);
        result.put(sx_restTag, jsonTag);
        return result;
    }

    /**
     * Uses a HashMap rather than an ArrayMap and adds no sx_rest entry, so the result is exactly
     * page and opage.
     */
    private static Map<String,String> getOPageRestParams(String pageName,String opage){
        Map<String, String> result = new HashMap<>(2);
        result.put(pageTag, pageName);
        result.put(opageTag, opage);
        return result;
    }
}
