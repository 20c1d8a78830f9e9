/*
 * Turns a tool response's nested element tree into a ReturnModel of form controllers and hidden
 * parameters. parse walks the tree depth-first, creates one controller per recognized element type
 * and records the form's page; checkbox and check-all controllers are also collected in two lists.
 * Once the walk ends, every check-all controller is given every checkbox, so a check-all element
 * also reaches boxes that appear after it. The two lists are reset on each parse call, so one
 * Parser can be reused without carrying controllers across responses.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo.ToolComboController;
import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo.ToolComboSearchController;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;

public class Parser {

    private static final String formTag = "form";
    private static final String typeTag = "type";
    private static final String nameTag = "name";
    private static final String labelTag = "label";
    private static final String valueTag = "value";
    private static final String requiredTag = "required";
    private static final String pageTag = "page";
    private static final String optionsTag = "options";
    private static final String valuesTag = "values";
    private static final String multiTag = "multi";
    private static final String idTag = "id";
    private static final String subModelsTag = "subModels";
    private static final String isUpdateTag = "isUpdate";

    private static final String controlHiddenTag = "formhidden";
    private static final String controlDisplayTag = "formdisplay";
    private static final String controlTextAreaTag = "formtextarea";
    private static final String controlComboSearchTag = "formcombosearch";
    private static final String controlTextTag = "text";
    private static final String controlFormDateTag = "formdate";
    private static final String controlCheckboxTag = "formcheckbox";
    private static final String controlComboTag = "formcombo";

    private static final String checkAllIdTag = "checkAll";

    /**
     * Collected during one parse so setupCheckAllControllers can link them after the full walk.
     */
    private List<ToolCheckBoxController> checkBoxControllers;
    private List<ToolCheckAllController> checkAllControllers;

    public ReturnModel parse(ToolResponseModel model) {
        ReturnModel returnModel = new ReturnModel();
        returnModel.gau = model.GAU;
        returnModel.id = model.id;
        returnModel.label = model.label;

        // Reset here rather than at construction, so the lists exist only once parse starts and a
        // reused Parser begins with empty lists.
        checkAllControllers = new ArrayList<>();
        checkBoxControllers = new ArrayList<>();

        parseRecursively(returnModel, model.subModels);
        // Must follow the walk, because linking any earlier would miss checkboxes found later in
        // the tree.
        setupCheckAllControllers();

        return returnModel;
    }

    private void setupCheckAllControllers() {
        // Each check-all gets every checkbox of the form, not only those nested under it, so two
        // check-all elements would both control all boxes.
        for (ToolCheckAllController controller : checkAllControllers) {
            controller.addAll(checkBoxControllers);
        }
    }

    /**
     * Elements are handled in order, and each one's subModels right after it, so toolControllers
     * follow a pre-order walk; for [A{subModels:[B]}, C] the order is A, B, C. Elements with an
     * unknown or missing type add nothing, but their children are still parsed.
     */
    private void parseRecursively(ReturnModel returnModel, ArrayList<LinkedTreeMap<Object, Object>> models) {
        for (LinkedTreeMap<Object, Object> element : models) {
            String type = (String) element.get(typeTag);
            if (formTag.equals(type)) {
                // A later form element overwrites the page set by an earlier one.
                returnModel.page = (String) element.get(pageTag);
            } else if (controlHiddenTag.equals(type)) {
                // Hidden fields become plain parameters with no view, and the value keeps whatever
                // type Gson produced.
                ToolParamModel paramModel = new ToolParamModel();
                String name = (String) element.get(nameTag);
                paramModel.id = name;
                paramModel.value = element.get(valueTag);
                returnModel.parameters.add(paramModel);
            } else if (controlDisplayTag.equals(type)) {
                returnModel.toolControllers.add(getToolDisplay(element));
            } else if (controlTextAreaTag.equals(type)) {
                returnModel.toolControllers.add(getToolTextArea(element));
            } else if (controlComboSearchTag.equals(type)) {
                returnModel.toolControllers.add(getToolCombo(element));
            } else if (controlTextTag.equals(type)) {
                returnModel.toolControllers.add(getToolTextDisplay(element));
            } else if (controlFormDateTag.equals(type)) {
                returnModel.toolControllers.add(getToolFormDate(element));
            } else if (controlCheckboxTag.equals(type)) {
                // A checkbox whose id equals "checkAll" becomes a check-all control instead of an
                // ordinary box; the id must be present, since equals is called on it.
                String id = (String) element.get(idTag);
                if (id.equals(checkAllIdTag))
                    returnModel.toolControllers.add(getToolCheckAllCheckBox(element));
                else
                    returnModel.toolControllers.add(getToolCheckBox(element));
            } else if (controlComboTag.equals(type)) {
                returnModel.toolControllers.add(getToolComboSearch(element));
            }
            // Children are parsed for every element, including form and hidden ones.
            if (element.containsKey(subModelsTag)) {
                parseRecursively(returnModel, (ArrayList<LinkedTreeMap<Object, Object>>) element.get(subModelsTag));
            }
        }
    }

    private IToolViewController getToolCheckAllCheckBox(LinkedTreeMap<Object, Object> element) {
        String name = (String) element.get(nameTag);
        String label = (String) element.get(labelTag);
        boolean isRequired = getRequiredValue(element);
        ToolCheckAllController toolCheckAllController = new ToolCheckAllController(name, label, isRequired);
        // Registered so it can receive all checkboxes once parsing ends.
        checkAllControllers.add(toolCheckAllController);
        return toolCheckAllController;
    }

    private ToolDisplayController getToolDisplay(LinkedTreeMap<Object, Object> element) {
        String name = (String) element.get(nameTag);
        String label = (String) element.get(labelTag);
        String value = (String) element.get(valueTag);
        boolean isRequired = getRequiredValue(element);
        return new ToolDisplayController(name, label, value, isRequired);
    }

    private ToolFormDateController getToolFormDate(LinkedTreeMap<Object, Object> element) {
        String name = (String) element.get(nameTag);
        String label = (String) element.get(labelTag);
        String value = (String) element.get(valueTag);
        boolean isRequired = getRequiredValue(element);
        return new ToolFormDateController(name, label, value, isRequired);
    }

    private ToolTextAreaController getToolTextArea(LinkedTreeMap<Object, Object> element) {
        String name = (String) element.get(nameTag);
        String label = (String) element.get(labelTag);
        String value = (String) element.get(valueTag);
        boolean isRequired = getRequiredValue(element);
        return new ToolTextAreaController(name, label, value, isRequired);
    }

    private ToolComboController getToolCombo(LinkedTreeMap<Object, Object> element) {
        String name = (String) element.get(nameTag);
        String label = (String) element.get(labelTag);
        // Gson gives numbers as Double, so multi arrives as a Double, or as null when the key is
        // absent.
        Double multi = (Double) element.get(multiTag);
        // The value is passed on untyped, so both a single default and a list get through.
        Object value = element.get(valueTag);
        boolean isRequired = getRequiredValue(element);
        // Each option group is a map with a label and a values list, whose entries are the option
        // maps that ComboOptionGroupModel reads labels and values from.
        List<LinkedTreeMap<String, Object>> options = (List<LinkedTreeMap<String, Object>>) element.get(optionsTag);
        List<ComboOptionGroupModel> optionGroupModels = new ArrayList<>();
        for (LinkedTreeMap<String, Object> map : options) {
            String groupLabel = (String) map.get(labelTag);
            List<LinkedTreeMap<String, String>> values = (List<LinkedTreeMap<String, String>>) map.get(valuesTag);
            optionGroupModels.add(new ComboOptionGroupModel(groupLabel, values));
        }
        return new ToolComboController(name, label, isRequired, multi, optionGroupModels, value);
    }

    /**
     * Built the same way as getToolCombo, and differs only in the controller class it creates.
     */
    private ToolComboSearchController getToolComboSearch(LinkedTreeMap<Object, Object> element) {
        String name = (String) element.get(nameTag);
        String label = (String) element.get(labelTag);
        Double multi = (Double) element.get(multiTag);
        Object value = element.get(valueTag);
        boolean isRequired = getRequiredValue(element);
        List<LinkedTreeMap<String, Object>> options = (List<LinkedTreeMap<String, Object>>) element.get(optionsTag);
        List<ComboOptionGroupModel> optionGroupModels = new ArrayList<>();
        for (LinkedTreeMap<String, Object> map : options) {
            String groupLabel = (String) map.get(labelTag);
            List<LinkedTreeMap<String, String>> values = (List<LinkedTreeMap<String, String>>) map.get(valuesTag);
            optionGroupModels.add(new ComboOptionGroupModel(groupLabel, values));
        }
        return new ToolComboSearchController(name, label, isRequired, multi, optionGroupModels, value);
    }

    /**
     * For text elements the id key gives the parameter id and the name key gives the shown text;
     * an empty name falls back to the text key.
     */
    private ToolTextDisplayController getToolTextDisplay(LinkedTreeMap<Object, Object> element) {
        String name = (String) element.get(idTag);
        String label = (String) element.get(nameTag);
        if (label.isEmpty()) label = (String) element.get("text");
        boolean isRequired = getRequiredValue(element);
        return new ToolTextDisplayController(name, label, isRequired);
    }

    private ToolCheckBoxController getToolCheckBox(LinkedTreeMap<Object, Object> element) {
        String name = (String) element.get(nameTag);
        String label = (String) element.get(labelTag);
        boolean isRequired = getRequiredValue(element);
        boolean checked = false;
        // A Boolean is used directly and a String is checked for "true" in any case, so "TRUE"
        // checks the box, while "yes", 1 or a missing value leave it unchecked.
        Object value = element.get(valueTag);
        if (value != null) {
            if (value instanceof Boolean) {
                checked = (Boolean) value;
            } else if (value instanceof String) {
                String s = (String) value;
                checked = s.toLowerCase().equals("true");
            }
        }
        ToolCheckBoxController toolCheckBoxController = new ToolCheckBoxController(name, label, checked, isRequired);
        // Added to the shared list so that check-all controllers can reach it.
        checkBoxControllers.add(toolCheckBoxController);
        return toolCheckBoxController;
    }

    private boolean getRequiredValue(LinkedTreeMap<Object, Object> element) {
        // A missing key counts as not required; a value that is present must be a Boolean for the
        // cast to succeed.
        Boolean required = (Boolean) element.get(requiredTag);
        return required != null ? required : false;
    }
}
