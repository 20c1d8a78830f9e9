/*
 * Extracts image URLs from a response. The response controls are parsed into containers, then the
 * first container is scanned for controls named imageParts. The url attribute of every control
 * inside each matching nested container is collected, and the result is returned as the Task
 * module's UrlsModel.
 */
package zalnozo.vdesk.Utils;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObjContainer;

public class UrlsParser {
    private static String imagePartsTag = "imageParts";
    private static String urlTag = "url";

    public zalnozo.vdesk.Modules.Task.UrlsModel parse(ResponseObj responseObj) {
        zalnozo.vdesk.Modules.Task.UrlsModel model = new zalnozo.vdesk.Modules.Task.UrlsModel();
        ArrayList<ControlObjContainer> containers = ControlObjContainer.parse(responseObj.controls);
        // Without any containers, the model is returned empty.
        if (containers.size() > 0) {
            ControlObjContainer mainContainer = containers.get(0);
            for (int i = 0; i < mainContainer.controls.size(); i++) {
                // Assumes controls and containers are index-aligned, so the nested container for
                // control i is containers.get(i). Several imageParts controls append their URLs in
                // order.
                if (mainContainer.controls.get(i).name.equals(imagePartsTag)) {

                    model.addAll(getUrlsFromContainer(mainContainer.containers.get(i)));
                }
            }
        }
        return model;
    }

    public static List<String> getUrlsFromContainer(ControlObjContainer container) {
        List<String> list = new ArrayList<>();
        for (ControlObj controlObj : container.controls) {
            String url = controlObj.dataAttributes.get(urlTag);
            // Controls without a url attribute are skipped, so the list can be shorter than
            // container.controls.
            if (url != null)
                list.add(url);
        }
        return list;
    }
}
