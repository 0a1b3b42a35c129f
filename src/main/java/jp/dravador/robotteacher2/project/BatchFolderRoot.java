/*
 * Holds the top-level container of a batch project, which keeps two lists: the ordinary child
 * components in items and a separate list of master macro program names, together with version and
 * release strings that are written as XML attributes. Copying, change detection and counting all
 * handle both lists, so a copy or comparison is never limited to the ordinary tree. The FiledData
 * methods cast their argument to BatchComponent and reuse the component versions, so the same
 * logic serves both interfaces. After a load or copy, updateParentRelations must run so that the
 * master entries point back to this root.
 */
package jp.dravador.robotteacher2.project;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import jp.dravador.robotteacher2.App;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class BatchFolderRoot extends BatchFolder implements FiledDataManagerBase.FiledData {
    /**
     * Both attributes are optional; a file without them keeps the empty-string defaults.
     */
    @Attribute(name = "Version", required = false)
    public String mVersionData = "";
    @Attribute(name = "Release", required = false)
    public String mReleaseDate = "";


    /**
     * Kept apart from items so that master entries are never counted as steps and are reached only
     * through the MASTER_MACRO_PG_NAME and MASTER_MACRO_PG_ARGUMENT types.
     */
    @ElementList(name = "MasterMacroPGNameList", required = false)
    public ItemList<BatchItemInfo_MasterMacroPGName> masterMacroPGNameList = new ItemList<>();


    public BatchFolderRoot() {
        super();
    }

    public BatchFolderRoot(String folderName) {
        super(folderName);
    }


    @Override
    public BatchComponent cloneBatch() {
        BatchComponent newFolder = new BatchFolderRoot();
        newFolder.copyFrom(this);

        return newFolder;
    }

    /**
     * Builds a root with the same name, version and master list as this one, but whose items are
     * deep clones of only the given components, added in array order. The cast to BatchComponent
     * picks the component overload of copyFrom, since this class has both a BatchComponent and a
     * FiledData overload and a plain call would be ambiguous.
     */
    public BatchFolderRoot cloneBatchOnly(BatchComponent[] checkedItemList) {
        BatchFolderRoot newFolder = new BatchFolderRoot();
        newFolder.copyFrom((BatchComponent) this);
        // コピー後に、チェックされたアイテムだけで中身を置き換える
        {
            // copyFrom has already cloned every child, so the items are cleared before the checked
            // ones are added.
            newFolder.items.clear();

            for (BatchComponent srcComp: checkedItemList) {
                BatchComponent copiedComp = srcComp.cloneBatch();
                newFolder.add(copiedComp, App.CompType.ITEMS);
            }
        }

        return newFolder;
    }

    @Override
    public void copyFrom(BatchComponent src) {
        // Any source that is not a root is ignored, and this object stays unchanged.
        if (src instanceof BatchFolderRoot) {
            BatchFolderRoot castedSrc = (BatchFolderRoot) src;

            this.name = castedSrc.name;
            this.mVersionData = castedSrc.mVersionData;
            this.mReleaseDate = castedSrc.mReleaseDate;
            {
                // Each child is cloned rather than shared, so later edits to the copy never reach
                // the source tree.
                this.items.clear();

                Iterator<BatchComponent> ite = castedSrc.items.iterator();
                while (ite.hasNext()) {
                    BatchComponent srcComp = ite.next();
                    BatchComponent copiedComp = srcComp.cloneBatch();
                    add(copiedComp, App.CompType.ITEMS);
                }
            }
            {
                // The master list is rebuilt the same way, going through add with its own type so
                // that it does not land in items.
                this.masterMacroPGNameList.clear();
                for (BatchComponent comp: castedSrc.masterMacroPGNameList) {
                    BatchComponent copiedComp = comp.cloneBatch();
                    add(copiedComp, App.CompType.MASTER_MACRO_PG_NAME);
                }
            }
        }
    }

    @Override
    public void updateParentRelations() {
        super.updateParentRelations();
        // The parent links are not written to XML, so each master entry is linked back to this
        // root here, and then its own children are linked.
        for (BatchItemInfo_MasterMacroPGName comp: masterMacroPGNameList) {
            comp.setParent(this);
            comp.updateParentRelations();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<? extends BatchComponent> getCollections(App.CompType compType) {
        ArrayList<? extends BatchComponent> list = null;
        switch (compType) {
            case ITEMS:
                list = items;
                break;
            case MASTER_MACRO_PG_NAME:
                list = masterMacroPGNameList;
                break;
            // Argument lookups also resolve to the name list, because arguments are found through
            // their owning name entry and not through a list of their own.
            case MASTER_MACRO_PG_ARGUMENT:
                list = masterMacroPGNameList;
                break;
            // Any other type gives null, so callers must handle a missing collection.
            default:
                break;
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getStepCount() {
        int stepCount = 0;
        for (BatchComponent comp: items) {
            stepCount += ((BatchFolder) comp).getStepCount();
        }
        return stepCount;
    }

    @Override
    public int getDataCount() {
        // Adds the inherited count, the counts of any level-1 folder children, one for each master
        // entry and each master's own count; for example two masters with counts 3 and 1 add 2 + 4
        // = 6.
        int resultCount = super.getDataCount();
        for (BatchComponent comp: items) {
            if (comp instanceof BatchFolderLevel1) {
                resultCount += ((BatchFolderLevel1) comp).getDataCount();
            }
        }
        resultCount += masterMacroPGNameList.size();
        for (BatchItemInfo_MasterMacroPGName masterMacro: masterMacroPGNameList) {
            resultCount += masterMacro.getDataCount();
        }
        return resultCount;
    }

    @Override
    public boolean isChanged(BatchComponent src) {
        // The result stays true unless every check passes. A null source, a difference found by
        // the inherited check, or a source that is not a root all count as changed.
        boolean changed = true;
        do {
            if (src == null) {
                break;
            }

            if (super.isChanged(src)) {
                break;
            }

            if (!(src instanceof BatchFolderRoot)) {
                break;
            }

            BatchFolderRoot castedSrc = (BatchFolderRoot) src;
            {
                // Here the two master lists are compared using the inherited two-list overload.
                if (!isChanged(masterMacroPGNameList, castedSrc.masterMacroPGNameList)) {
                    changed = false;
                    break;
                }
            }

        } while (false);
        return changed;
    }

    @Override
    public boolean isChanged(FiledDataManagerBase.FiledData data) {
        return isChanged((BatchComponent) data);
    }

    @Override
    public String typeName() {
        return "Batches";
    }

    @Override
    public void copyFrom(FiledDataManagerBase.FiledData srcData) {
        copyFrom((BatchComponent) srcData);
    }

    @Override
    public void setVersionData(String versionData) {
        mVersionData = versionData;
    }

    @Override
    public void setReleaseDate(String releaseDate) {
        mReleaseDate = releaseDate;
    }


    /**
     * Does a linear search by masterId and returns the first match, or logs the id and returns
     * null.
     */
    public BatchItemInfo_MasterMacroPGName getMacroPGNameMaster(String macroPgMasterId) {
        for (BatchItemInfo_MasterMacroPGName name: masterMacroPGNameList) {
            if (name.masterId.equals(macroPgMasterId))
                return name;
        }
        Log.d("Root", "not founded pg name : " + macroPgMasterId);
        return null;
    }

    /**
     * Finds the name entry first and then asks it for the argument. When the name is missing, two
     * log lines are written, one for the name and one for the argument.
     */
    public BatchItemInfo_MasterMacroPGArgument getMacroPGMasterArgument(String macroPgMasterNameId,
                                                                        String macroPgMasterArgumentId) {
        BatchItemInfo_MasterMacroPGArgument result = null;
        {
            BatchItemInfo_MasterMacroPGName pgMaster = getMacroPGNameMaster(macroPgMasterNameId);
            if (pgMaster != null) {
                result = pgMaster.getMacroPGMasterArgument(macroPgMasterArgumentId);
            }
        }
        if (result == null) {
            Log.d("Root", "not founded arg : " + macroPgMasterArgumentId);
        }
        return result;
    }
}
