/*
 * Describes a workpiece entry whose name doubles as its number and whose title is shown as its
 * display name. It registers with sFactory without a UTIL object and adds one serialized
 * attribute, WorkpieceTitle, to the base item. Copying and change detection extend the base
 * versions with the title. The IWorkpieceItem methods feed the workpiece list.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_Workpiece extends BatchItemInfoBase implements WorkpieceArrayAdapter.IWorkpieceItem {
	private static final	String		BATCH_ITEM_CLASSNAME = "BatchItemInfo_Workpiece";
	/**
	 * The attribute is optional, so a file without WorkpieceTitle leaves the title as the empty
	 * string.
	 */
	@Attribute(name = "WorkpieceTitle", required = false) public String title = "";

	static {
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.batch_work_workpiece, new InstanceCreator<BatchItemInfoBase>() {
			@Override public BatchItemInfoBase create() {
				return	new BatchItemInfo_Workpiece();
			}
		});
	}

	public static String getBatchItemClassName() {
		return	BATCH_ITEM_CLASSNAME;
	}
	@Override public String getInstanceClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	public BatchItemInfo_Workpiece() {
		super();
		// With no name given, the identity hash code becomes the name as a decimal string, so
		// default instances get distinct-looking names.
		name = String.valueOf(hashCode());
	}
	public BatchItemInfo_Workpiece(String itemName) {
		super();
		// For example, itemName "3" gives name "3" and title "Workpiece 3".
		name = itemName;
		title = "Workpiece " + itemName;
	}
	@Override public BatchComponent cloneBatch() {
		// The no-arg constructor first assigns a hash-code name, and copyFrom then applies the
		// source's state.
		BatchItemInfo_Workpiece	newItem = new BatchItemInfo_Workpiece();
		newItem.copyFrom(this);
		return	newItem;
	}
	@Override public void copyFrom(BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_Workpiece) {
			BatchItemInfo_Workpiece	castedSrc = (BatchItemInfo_Workpiece) src;
			title = castedSrc.title;
		}
	}
	/**
	 * When the base fields match and src is a workpiece, the result depends only on the title
	 * text, compared by content rather than by reference.
	 */
	@Override public boolean isChanged(BatchComponent src) {
		if (super.isChanged(src) == false) {
			if (src instanceof BatchItemInfo_Workpiece) {
				BatchItemInfo_Workpiece	castedSrc = (BatchItemInfo_Workpiece) src;
				return	(! title.contentEquals(castedSrc.title));
			}
		} else {
			return	true;
		}
		return	false;
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkpieceArrayAdapter.IWorkpieceItem#getIconResource()
	 */
	@Override public int getIconResource() {
		return R.drawable.batch_workpiece;
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkpieceArrayAdapter.IWorkpieceItem#getWorkpieceNo()
	 */
	@Override public int getWorkpieceNo() {
		// The workpiece number is parsed from name by StringHelper.intOf, so it is meaningful only
		// when name holds digits, as it does after the String constructor with "3".
		return StringHelper.intOf(name);
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkpieceArrayAdapter.IWorkpieceItem#getWorkPieceName()
	 */
	@Override public String getWorkPieceName() {
		return title;
	}
}
