/*
 * Turns a server ResponseObj into a MonthInformationsModel that holds the shown month and a set of
 * day numbers. parse groups the response controls into containers and checks only the name of each
 * container's first control. A container led by a control named days yields the month model. Any
 * other non-empty container adds its controls' number attributes to the day set, and empty
 * containers are skipped.
 */
package zalnozo.vdesk.Modules.Calendar;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zalnozo.vdesk.Controls.CustomCalendar.DateModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObjContainer;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;

public class CalendarParser implements IServerResponseParser<ResponseObj, MonthInformationsModel> {
    private static String yearTag = "year";
    private static String numberTag = "number";
    private static String daysTag = "days";
    private static String monthTag = "month";


    @Override
    public MonthInformationsModel parse(ResponseObj response) {
        MonthInformationsModel monthInfo = new MonthInformationsModel();
        monthInfo.days = new HashSet<>();
        List<ControlObjContainer> containers = ControlObjContainer.parsePlain(response.controls);
        for (ControlObjContainer container : containers) {
            if (container.controls.size() > 0) {
                String tag = container.controls.get(0).name;
                if (tag.equals(daysTag)) {
                    monthInfo.monthModel = parseMonthModel(container);
                } else {
                    monthInfo.days.addAll(parseDayNumbers(container));
                }
            }
        }
        return monthInfo;
    }

    @Override
    public Class<MonthInformationsModel> getParsedClass() {
        return MonthInformationsModel.class;
    }

    private DateModel parseMonthModel(ControlObjContainer container) {
        DateModel res = new DateModel();
        ControlObj control = container.controls.get(0);
        res.year = Integer.parseInt(control.dataAttributes.get(yearTag));
        // The month attribute is shifted down by one before it is stored, so a value of 3 becomes
        // 2.
        res.month = Integer.parseInt(control.dataAttributes.get(monthTag)) - 1;
        return res;
    }

    private Set<Integer> parseDayNumbers(ControlObjContainer container) {
        Set<Integer> res = new HashSet<>();
        for (ControlObj control : container.controls) {
            // Every control in the container must have a numeric number attribute, or parseInt
            // throws. Repeated numbers collapse into one entry in the set.
            res.add(Integer.parseInt(control.dataAttributes.get(numberTag)));
        }
        return res;
    }
}
