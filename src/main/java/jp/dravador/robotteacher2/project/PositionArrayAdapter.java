/*
 * Renders PositionVariable items as list rows showing the variable name, the robot arm and a
 * location path. For each item it looks up the program-call component in the app-wide batch tree
 * through the variable's batchCallPathList. It also asks the BatchFolder how many variables share
 * the name, so that non-unique names are drawn in red. Items of any other type leave the inflated
 * or recycled row as it is.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

public class PositionArrayAdapter<T> extends ArrayAdapter<T> {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private int mResource = 0;
    private BatchFolder mFolder = null;

    /**
     * Leaves the inflater, layout resource and folder unset, and getView relies on all three,
     * which only the four-argument constructor assigns.
     */
    public PositionArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public PositionArrayAdapter(Context context, int resource, List<T> objects, BatchFolder folder) {
        super(context, resource);
        // The items are added to the adapter's own internal list, so later changes to objects do
        // not appear in the list view.
        this.addAll(objects);

        mContext = context;
        mResource = resource;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mFolder = folder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled row brings its ViewHolder in its tag, and a row without one is inflated anew.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder == null) {
            convertView = mInflater.inflate(mResource, null);

            holder = new ViewHolder();

            holder.positionNameText = (TextView) convertView.findViewById(R.id.arg_position_name);
            holder.armTypeText = (TextView) convertView.findViewById(R.id.arg_arm_type);
            holder.pathText = (TextView) convertView.findViewById(R.id.arg_path_name);

            convertView.setTag(holder);
        }

        final T item = getItem(position);
        StringBuilder sb = new StringBuilder();

        if (item instanceof PositionVariable) {
            PositionVariable posiVar = (PositionVariable) item;

            // The component found at the variable's call path is cast to a program call, so that
            // path must lead to a BatchItemInfo_ProgramCall.
            BatchComponent comp = App.getBatches().getRoot().getByPath(posiVar.batchCallPathList, App.CompType.ITEMS);
            BatchItemInfo_ProgramCall pgCall = (BatchItemInfo_ProgramCall) comp;
            PathList clonePath = pgCall.getPath().clone();

            // Drops the root segment, so a call path ["root","job","call"] for position "P1" is
            // shown as "job / call / P1".
            clonePath.popTopParent();

            sb.append(clonePath.ToPathString(" / ")).append(" / ").append(posiVar.positionName);

            holder.positionNameText.setText(posiVar.getPoseTypeValiableName());
            // Arm number 1 shows the arm-1 label, and every other number shows the arm-2 label.
            holder.armTypeText.setText((pgCall.nRobotArmNo == 1) ? R.string.robot_arm_1 : R.string.robot_arm_2);
            holder.pathText.setText(sb.toString());

            // A count of exactly one means only this variable holds the name and it is drawn
            // black. Zero matches or several matches draw it red.
            if(mFolder.isDuplicatedPositionVariable(posiVar.getPoseTypeValiableName()).size() != 1) {
                holder.positionNameText.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
            } else {
                holder.positionNameText.setTextColor(mContext.getResources().getColor(android.R.color.black));
            }
        }

        return convertView;
    }

    public class ViewHolder {
        TextView positionNameText;
        TextView armTypeText;
        TextView pathText;
    }
}
