/*
 * Represents a sub-program folder that adds a robot arm number to its level-2 base, with a default
 * of 1. The arm number takes part in copying and change detection, and it selects the arm label
 * shown in the list, while the icon and background come from fixed resources and the sub-text is
 * always empty.
 */
package jp.dravador.robotteacher2.project;

import java.util.Iterator;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchFolderSubProgram extends BatchFolderLevel2 {
    @Attribute(name = "RobotArmNo", required = false)
    public int nRobotArmNo = 1;

    public BatchFolderSubProgram() {
        super();
    }

    /**
     * armType is stored as the arm number, which is 0 for both arms, 1 or 2.
     */
    public BatchFolderSubProgram(String folderName, int armType) {
        super(folderName);
        nRobotArmNo = armType;
    }


    @Override
    public BatchComponent cloneBatch() {
        BatchFolderSubProgram newFolder = new BatchFolderSubProgram();
        newFolder.copyFrom(this);
        return newFolder;
    }

    @Override
    public void copyFrom(BatchComponent src) {
        // A source of another type is ignored. The copy takes the arm number, name and workpiece
        // number, deep-clones each child item and copies the conveyor vision data.
        if (src instanceof BatchFolderSubProgram) {
            BatchFolderSubProgram castedSrc = (BatchFolderSubProgram) src;

            this.nRobotArmNo = castedSrc.nRobotArmNo;
            this.name = castedSrc.name;
            this.workpieceNo = castedSrc.workpieceNo;
            {
                this.items.clear();

                Iterator<BatchComponent> ite = castedSrc.items.iterator();
                while (ite.hasNext()) {
                    BatchComponent srcComp = ite.next();
                    BatchComponent copiedComp = srcComp.cloneBatch();
                    add(copiedComp, App.CompType.ITEMS);
                }
            }
            this.conveyorVision.copyFrom(castedSrc.conveyorVision);
            // The conditions of the copy are emptied and not copied from the source, so a cloned
            // sub-program starts with none.
            this.conditions.clear();
        }
    }

    @Override
    public void updateParentRelations() {
        super.updateParentRelations();
    }

    @Override
    public int getIconResource() {
        return R.drawable.batch_folder_sub_program;
    }

    @Override
    public String getSubText() {
        return "";
    }

    @Override
    public int getAdditionalTextResource() {
        int res = R.string.robot_arm_1;
        // Any arm number other than 0, 1 or 2 falls back to the arm 1 label that was set above.
        switch (nRobotArmNo) {
            case 0:
                res = R.string.robot_arm_both;
                break;
            case 1:
                res = R.string.robot_arm_1;
                break;
            case 2:
                res = R.string.robot_arm_2;
                break;
        }
        return res;
    }

    @Override
    public int getBackgroundColor() {
        return R.color.subprogram_color;
    }

    @Override
    public boolean isChanged(BatchComponent src) {
        // The result is unchanged only when the inherited check finds no difference, the source is
        // a sub-program and the arm numbers match; for example arm 1 against arm 2 gives true.
        boolean changed = true;
        do {
            if (super.isChanged(src)) {
                break;
            }
            if (!(src instanceof BatchFolderSubProgram)) {
                break;
            }
            BatchFolderSubProgram castedSrc = (BatchFolderSubProgram) src;
            if (nRobotArmNo != castedSrc.nRobotArmNo) {
                break;
            }
            changed = false;
        } while (false);
        return changed;
    }

}
