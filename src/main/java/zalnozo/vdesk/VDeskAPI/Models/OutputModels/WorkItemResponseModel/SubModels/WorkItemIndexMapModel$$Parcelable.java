/*
 * Converts a WorkItemIndexMapModel, whose value is a list of maps from strings to lists of string
 * maps, to and from an Android Parcel. writeToParcel writes a presence flag and then calls
 * writeWorkItemIndexMapModel. The Parcel constructor, reached through CREATOR, reads the flag and
 * then calls readWorkItemIndexMapModel. Each of the four nesting levels is written as a size
 * followed by its contents, with -1 standing for a null list or map, so the reader's nested loops
 * must mirror the writer's exactly.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.ParcelWrapper;

public class WorkItemIndexMapModel$$Parcelable implements Parcelable, ParcelWrapper<WorkItemIndexMapModel> {
    private WorkItemIndexMapModel workItemIndexMapModel;

    /**
     * Only a leading value other than -1 leads on to reading the model's fields.
     */
    public WorkItemIndexMapModel$$Parcelable(Parcel in) {
        // -1 marks a null model
        if (in.readInt() == -1) {
            workItemIndexMapModel = null;
        } else {
            workItemIndexMapModel = readWorkItemIndexMapModel(in);
        }
    }

    public WorkItemIndexMapModel$$Parcelable(WorkItemIndexMapModel workItemIndexMapModel) {
        this.workItemIndexMapModel = workItemIndexMapModel;
    }

    /**
     * Android looks up this static field by name to rebuild this wrapper from a Parcel.
     */
    public static final Creator<WorkItemIndexMapModel$$Parcelable> CREATOR = new WorkItemIndexMapModelCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null model is written as the single int -1.
        if (workItemIndexMapModel == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(1);
        writeWorkItemIndexMapModel(workItemIndexMapModel, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public WorkItemIndexMapModel getParcel() {
        return workItemIndexMapModel;
    }

    private static final class WorkItemIndexMapModelCreator implements Creator<WorkItemIndexMapModel$$Parcelable> {
        @Override
        public WorkItemIndexMapModel$$Parcelable createFromParcel(Parcel in) {
            return new WorkItemIndexMapModel$$Parcelable(in);
        }

        @Override
        public WorkItemIndexMapModel$$Parcelable[] newArray(int size) {
            return new WorkItemIndexMapModel$$Parcelable[size];
        }
    }

    /**
     * Reads name, position and type in the order the writer uses, which differs from the field
     * declaration order in WorkItemIndexMapModel. The Parcel order is what must stay fixed.
     */
    private WorkItemIndexMapModel readWorkItemIndexMapModel(Parcel in) {
        WorkItemIndexMapModel ret = new WorkItemIndexMapModel();
        ret.name = in.readString();
        ret.position = in.readInt();
        ret.type = in.readString();
        // Each size below is read before its contents; a negative size gives null and 0 gives an
        // empty collection. For example, the value [{"a": [{"k": "v"}]}] is read from 1, 1, "a",
        // 1, 1, "k", "v".
        int valueSize = in.readInt();
        List<Map<String, List<Map<String, String>>>> value;
        if (valueSize < 0) {
            value = null;
        } else {
            value = new ArrayList<>();
            for (int i = 0; i < valueSize; ++i) {
                Map<String, List<Map<String, String>>> item;
                int innerSize = in.readInt();
                if (innerSize < 0) {
                    item = null;
                } else {
                    item = new HashMap<>();
                    for (int j = 0; j < innerSize; ++j) {
                        String key = in.readString();
                        // Each inner map entry is its key string followed by the size of its list,
                        // so the key is read even when the list itself is null.
                        int listSize = in.readInt();
                        List<Map<String, String>> list;
                        if (listSize < 0) {
                            list = null;
                        } else {
                            list = new ArrayList<>();
                            for (int k = 0; k < listSize; ++k) {
                                Map<String, String> listItem;
                                int mapSize = in.readInt();
                                if (mapSize < 0) {
                                    listItem = null;
                                } else {
                                    listItem = new HashMap<>();
                                    // Pairs go into a new HashMap, so the source map's type and
                                    // its iteration order are not kept.
                                    for (int l = 0; l < mapSize; ++l) {
                                        String mapKey = in.readString();
                                        String mapValue = in.readString();
                                        listItem.put(mapKey, mapValue);
                                    }
                                }
                                list.add(listItem);
                            }
                        }
                        item.put(key, list);
                    }
                }
                value.add(item);
            }
        }
        ret.value = value;
        return ret;
    }

    private void writeWorkItemIndexMapModel(WorkItemIndexMapModel workItemIndexMapModel, Parcel dest, int flags) {
        dest.writeString(workItemIndexMapModel.name);
        dest.writeInt(workItemIndexMapModel.position);
        dest.writeString(workItemIndexMapModel.type);
        // Writes -1 for a null value list, otherwise its size. Each element then writes its own
        // size or -1, and so on down through the lists and the innermost string maps.
        if (workItemIndexMapModel.value == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(workItemIndexMapModel.value.size());
            for (Map<String, List<Map<String, String>>> item : workItemIndexMapModel.value) {
                if (item == null) {
                    dest.writeInt(-1);
                } else {
                    dest.writeInt(item.size());
                    for (Map.Entry<String, List<Map<String, String>>> entry : item.entrySet()) {
                        // The key is written before the list's size or -1, which matches the
                        // reader, since it reads the key first.
                        dest.writeString(entry.getKey());
                        if (entry.getValue() == null) {
                            dest.writeInt(-1);
                        } else {
                            dest.writeInt(entry.getValue().size());
                            for (Map<String, String> listItem : entry.getValue()) {
                                if (listItem == null) {
                                    dest.writeInt(-1);
                                } else {
                                    dest.writeInt(listItem.size());
                                    for (Map.Entry<String, String> mapItem : listItem.entrySet()) {
                                        dest.writeString(mapItem.getKey());
                                        dest.writeString(mapItem.getValue());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
