/*
 * Finds the color for a task type on a background thread and passes it to an IUpdateColorTheme
 * listener on the UI thread. If no color is stored for the type, it picks the least used color
 * from the material color array, using the type's uppercased first character, and stores that
 * color. The database wrapper is opened in onPreExecute, used in doInBackground and closed before
 * the listener runs.
 */
package zalnozo.vdesk.Modules.Task.Requests;

import android.content.Context;
import android.os.AsyncTask;

import zalnozo.vdesk.Database.TypesColorDataBaseWrapper;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.ColorTypeGetter;

public class ColorValueRequest extends AsyncTask<Object, Object, Integer> {
    private Context context;
    private IUpdateColorTheme listener;
    private String taskType;
    private TypesColorDataBaseWrapper wrapper;

    public ColorValueRequest(Context context, IUpdateColorTheme listener, String taskType) {
        this.context = context;
        this.listener = listener;
        this.taskType = taskType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        wrapper = new TypesColorDataBaseWrapper(context);
    }

    @Override
    protected Integer doInBackground(Object[] params) {

        int typeColor = wrapper.getTypeColor(taskType);

        // A stored value of 0 means the type has no color yet, so a new one is chosen.
        if (typeColor == 0) {
            int defaultColor = context.getResources().getColor(R.color.colorPrimary);

            typeColor = ColorTypeGetter.getLeastUsedTypeColor(wrapper, taskType.substring(0, 1).toUpperCase(),
                    context.getResources().obtainTypedArray(R.array.materialColors),
                    defaultColor);

            // The colorPrimary fallback is never stored, so a later request for the same type
            // tries to pick a color again.
            if (typeColor != defaultColor){
                wrapper.addNewType(taskType, typeColor);
            }
        }

        wrapper.closeConnection();

        return typeColor;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        wrapper.closeConnection();

        listener.updateColorTheme(integer);
    }
}
