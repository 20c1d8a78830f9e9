/*
 * Turns one control model map into the control managers that render and read it. getControlManager
 * reads the map's "type" string and matches it against the CONTROL_* constants. It then constructs
 * the matching manager, handing the navigation, file-selection and search-request collaborators
 * given at construction to the types that use them. Failures are not thrown to the caller: a
 * missing or non-string type, an unknown type, or a format or mode error from a manager's
 * constructor is written into one shared error report, read through getReport. The method then
 * returns whatever list it built.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.FormSearchControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.ISearchFormRequestListener;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.Formcombo.FormcomboControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.Formfile.FormFileManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.Formfile.IFileSelectProvider;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.Formpermissiondisplay.FormPermissionDisplayControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.Formradio.FormradioControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Interfaces.IGridNavigator;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorMessages;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorsReport;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlFormatError;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlModeError;
import zalnozo.vdesk.Modules.Task.Interfaces.IDocumentNavigationProvider;

/**
 * This class returns appropriate control instance based on provided type
 */
public class ControlsProvider implements IControlsProvider {
    private final Context context;
    /**
     * Created once per provider and never replaced, so messages accumulate over every
     * getControlManager call; callers read them through getReport.
     */
    private DynamicControlErrorsReport errorReport = new DynamicControlErrorsReport();
    private final IDocumentNavigationProvider documentNavigationProvider;
    private final IGridNavigator navigator;
    private final IFileSelectProvider fileSelectProvider;
    private ISearchFormRequestListener searchFormRequestListener;
    /**
     * Each constant is matched exactly and case-sensitively against the "type" value in
     * getControlManager; a type not listed here falls to the default branch.
     */
    public static final String CONTROL_FORMRADIO = "formradio";
    public static final String CONTROL_FORMNUMBER = "formnumber";
    public static final String CONTROL_FORMDATE = "formdate";
    public static final String CONTROL_FORMDATETIME = "formdatetime";
    public static final String CONTROL_FORMCOMBO = "formcombo";
    public static final String CONTROL_FORMINPUT = "forminput";
    public static final String CONTROL_FORMCOMBOSEARCH = "formcombosearch";
    public static final String CONTROL_FORMDOCUMENT = "formdocument";
    public static final String CONTROL_FORMCHECKBOX = "formcheckbox";
    public static final String CONTROL_FORMSEARCH = "formsearch";
    public static final String CONTROL_FORMTEXTAREA = "formtextarea";
    public static final String CONTROL_FORMTIME = "formtime";
    public static final String CONTROL_FORMFIELDSET = "formfieldset";
    public static final String CONTROL_FORMFILE = "formfile";
    public static final String CONTROL_FORMPASSWD = "formpasswd";
    public static final String CONTROL_FORMPERMISSIONDISPLAY = "formpermissiondisplay";
    public static final String CONTROL_FORMHIDDEN = "formhidden";
    public static final String CONTROL_FORMDISPLAY = "formdisplay";
    public static final String CONTROL_GRID = "grid";
    public static final String CONTROL_FORMLIST = "formlist";
    public static final String CONTROL_TEXT = "text";


    /**
     * @param documentNavigationProvider used to navigate to another document with a given id
     * @param navigator                  called when user needs to navigate somewhere
     */
    public ControlsProvider(Context context,
                            IDocumentNavigationProvider documentNavigationProvider,
                            IGridNavigator navigator, IFileSelectProvider fileSelectProvider, ISearchFormRequestListener searchFormRequestListener) {
        this.context = context;
        this.documentNavigationProvider = documentNavigationProvider;
        this.navigator = navigator;
        this.fileSelectProvider = fileSelectProvider;
        // Collaborators are only stored here; each is handed to the manager types that need it
        // when getControlManager builds them.
        this.searchFormRequestListener = searchFormRequestListener;
    }

    /**
     * @param controller specific form map retrieved from deserialized model
     * @param readOnlyFields field names passed on to fieldset and search controls
     * @return adapted controls
     */
    @Override
    public List<IControlManager> getControlManager(Map<String, Object> controller, @NonNull Set<String> readOnlyFields) {
        // Stays empty unless a branch below adds to it; most types add one manager, while
        // formfieldset can add several.
        List<IControlManager> result = new ArrayList<>();
        String formType = null;
        try {
            // A null controller throws NullPointerException and a non-String type throws
            // ClassCastException; both leave formType null.
            formType = (String) controller.get("type");
        } catch (NullPointerException | ClassCastException e) {
            // The format error is thrown and caught on the spot only to get its message into the
            // report; execution then continues with formType still null.
            try {
                throw new DynamicControlFormatError();
            } catch (DynamicControlFormatError dynamicControlFormatError) {
                errorReport.AddErrorReport(dynamicControlFormatError.getMessage());
            }
        }
        // The switch and the constructors it calls run inside this try, so format and mode errors
        // from any branch end in the same catch.
        try {
            // A null formType cannot be switched on, so an empty list is returned for it.
            if (formType == null) {
                return result;
            }
            switch (formType) {
                case CONTROL_FORMTEXTAREA:
                    result.add(new FormtextManager(context, formType, controller));
                    break;
                case CONTROL_FORMLIST:
                    // formlist reuses the combo manager; the extra true argument is its only
                    // difference from formcombo.
                    result.add(new FormcomboControlManager(context, formType, controller, true));
                    break;
                case CONTROL_FORMCOMBO:
                    result.add(new FormcomboControlManager(context, formType, controller));
                    break;
                // formcombosearch is built exactly like formcombo; the type string is the only
                // argument that differs.
                case CONTROL_FORMCOMBOSEARCH:
                    result.add(new FormcomboControlManager(context, formType, controller));
                    break;
                case CONTROL_FORMDATE:
                    result.add(new FormDateControlManager(context, formType, controller));
                    break;
                case CONTROL_FORMDATETIME:
                    result.add(new FormDateTimeControlManager(context, formType, controller));
                    break;
                case CONTROL_FORMTIME:
                    result.add(new FormTimeControlManager(context, formType, controller));
                    break;
                case CONTROL_FORMDOCUMENT:
                    // Only formdocument gets the document navigation provider, only formfile the
                    // file select provider, and only grid the grid navigator.
                    result.add(new FormDocumentControlManager(context, documentNavigationProvider, formType, controller));
                    break;
                case CONTROL_FORMNUMBER:
                    result.add(new FormNumberControlManager(context, formType, controller));
                    break;
                case CONTROL_FORMCHECKBOX:
                    result.add(new FormCheckboxManager(context, formType, controller));
                    break;
                case CONTROL_FORMINPUT:
                    result.add(new FormtextManager(context, formType, controller));
                    break;
                case CONTROL_FORMFILE:
                    result.add(new FormFileManager(context, formType, controller, fileSelectProvider));
                    break;
                case CONTROL_FORMRADIO:
                    result.add(new FormradioControlManager(context, formType, controller));
                    break;
                case CONTROL_FORMFIELDSET:
                    // The fieldset receives this provider and the readOnlyFields set. After the
                    // fieldset manager itself, the managers from its getLocalControlManagerList
                    // are appended flat, so if that list holds two managers the result holds
                    // three.
                    FormfieldsetControlManager groupManager = new FormfieldsetControlManager(context, this, formType, controller, readOnlyFields);
                    result.add(groupManager);
                    result.addAll(groupManager.getLocalControlManagerList());
                    break;
                case CONTROL_FORMPERMISSIONDISPLAY:
                    result.add(new FormPermissionDisplayControlManager(context, formType, controller));
                    break;
                case CONTROL_FORMPASSWD:
                    result.add(new FormPasswdManager(context, formType, controller));
                    break;
                case CONTROL_FORMHIDDEN:
                    result.add(new FormHiddenControlManager(context, formType, controller));
                    break;
                case CONTROL_FORMDISPLAY:
                    result.add(new FormDisplayControlManager(context, formType, controller));
                    break;
                case CONTROL_GRID:
                    result.add(new GridControlManager(context, formType, controller, navigator));
                    break;
                case CONTROL_FORMSEARCH:
                    FormSearchControlManager formSearchManager = new FormSearchControlManager(context, formType, controller, searchFormRequestListener);
                    // The readOnlyFields set is given to the search control here, right after it is
                    // built and before it is returned.
                    formSearchManager.fillWithReadOnlyFields(readOnlyFields);
                    result.add(formSearchManager);
                    break;
                case CONTROL_TEXT:
                    result.add(new TextControlManager(context, formType, controller));
                    break;
                default:
                    // An unlisted type such as "formslider" makes typeUnsupported throw a format
                    // error, which the catch below records, so an empty list is returned.
                    typeUnsupported(formType);
            }
        } catch (DynamicControlFormatError dynamicControlFormatError) {
            errorReport.AddErrorReport(dynamicControlFormatError.getMessage());
        } catch (DynamicControlModeError dynamicControlModeError) {
            errorReport.AddErrorReport(dynamicControlModeError.getMessage());
        }
        return result;
    }

    /**
     * Throws DynamicControlFormatError when control type is yet unimplemented
     *
     * @param formType - type
     * @throws DynamicControlFormatError - instance
     */
    private void typeUnsupported(String formType) throws DynamicControlFormatError {
        // The message is the type followed directly by the controlNotSupported text, with no
        // separator added here.
        throw new DynamicControlFormatError(formType + DynamicControlErrorMessages.controlNotSupported);
    }

    @Override
    public DynamicControlErrorsReport getReport() {
        // Returns the same instance on every call, holding errors from all earlier
        // getControlManager calls on this provider.
        return errorReport;
    }


}
