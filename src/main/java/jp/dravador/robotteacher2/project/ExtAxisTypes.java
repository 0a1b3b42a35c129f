/*
 * Holds the external-axis setup stored as optional XML attributes by Simple XML. It keeps a type
 * (none, rotation or linear) for axis 1 and axis 2 on each of the lower and upper arm, plus a
 * cooperation flag per axis. copyFrom, clone and isChanged cover all six fields, so a copy can be
 * edited and compared with the original. The query methods turn the stored types into answers for
 * an arm code and an axis number, and the static helpers supply spinner entries and unit labels
 * for the type values.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;

import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class ExtAxisTypes implements Cloneable {
    /**
     * Type values stored in the four int fields. EXT1 and EXT2 below are axis numbers and share
     * the values 1 and 2 with EXT_ROTATION and EXT_LINEAR.
     */
    public static final int EXT_NONE = 0;
    public static final int EXT_ROTATION = 1;
    public static final int EXT_LINEAR = 2;
    public static final int EXT1 = 1;
    public static final int EXT2 = 2;

    /**
     * required=false lets documents omit any attribute, leaving the initializer values: EXT_NONE
     * for types and false for the flags.
     */
    @Attribute(required=false, name="LowerArmExt1")
    public int lowerArmExt1 = 0;
    @Attribute(required=false, name="LowerArmExt2")
    public int lowerArmExt2 = 0;
    @Attribute(required=false, name="UpperArmExt1")
    public int upperArmExt1 = 0;
    @Attribute(required=false, name="UpperArmExt2")
    public int upperArmExt2 = 0;
    @Attribute(required=false, name="Ext1CoopStatus")
    public boolean ext1CoopStatus = false;
    @Attribute(required=false, name="Ext2CoopStatus")
    public boolean ext2CoopStatus = false;

    /**
     * Builds a fresh object through copyFrom instead of Object.clone, so no
     * CloneNotSupportedException can arise, and since all fields are primitives the copy shares
     * nothing with this one.
     */
    @Override
    public ExtAxisTypes clone() {
        ExtAxisTypes extAxisInfo = new ExtAxisTypes();
        extAxisInfo.copyFrom(this);
        return extAxisInfo;
    }

    public void copyFrom(ExtAxisTypes src) {
        this.lowerArmExt1 = src.lowerArmExt1;
        this.lowerArmExt2 = src.lowerArmExt2;
        this.upperArmExt1 = src.upperArmExt1;
        this.upperArmExt2 = src.upperArmExt2;
        this.ext1CoopStatus = src.ext1CoopStatus;
        this.ext2CoopStatus = src.ext2CoopStatus;
    }

    /**
     * True when any of the six fields differs; src must not be null.
     */
    public boolean isChanged(ExtAxisTypes src) {
        return this.lowerArmExt1 != src.lowerArmExt1 ||
                this.lowerArmExt2 != src.lowerArmExt2 ||
                this.upperArmExt1 != src.upperArmExt1 ||
                this.upperArmExt2 != src.upperArmExt2 ||
                this.ext1CoopStatus != src.ext1CoopStatus ||
                this.ext2CoopStatus != src.ext2CoopStatus;
    }

    /**
     * Sets every axis to linear, unlike the field defaults, which are EXT_NONE.
     */
    public void setInit() {
        lowerArmExt1 = EXT_LINEAR;
        lowerArmExt2 = EXT_LINEAR;
        upperArmExt1 = EXT_LINEAR;
        upperArmExt2 = EXT_LINEAR;
        ext1CoopStatus = false;
        ext2CoopStatus = false;
    }

    /**
     * Arm code 1 reads the lower-arm fields and 2 the upper-arm fields, where any extNo other than
     * EXT1 selects axis 2. Code 0 answers only for an axis whose cooperation flag is set and whose
     * lower and upper types are both not EXT_NONE, and then returns the lower type. E.g. with
     * ext1CoopStatus true, lowerArmExt1 = 2 and upperArmExt1 = 1, getExtAxisType(0, 1) returns 2.
     * Any other arm code, or extNo 0, yields EXT_NONE.
     */
    public int getExtAxisType(int armType, int extNo) {
        int type = EXT_NONE;

        if (extNo == EXT_NONE) {
            return type;
        }

        switch (armType) {
            case 0: {
                if (extNo == EXT1 && ext1CoopStatus) {
                    if (lowerArmExt1 != EXT_NONE && upperArmExt1 != EXT_NONE) {
                        type = lowerArmExt1;
                    }
                    break;
                }
                if (extNo == EXT2 && ext2CoopStatus) {
                    if (lowerArmExt2 != EXT_NONE && upperArmExt2 != EXT_NONE) {
                        type = lowerArmExt2;
                    }
                    break;
                }
                break;
            }
            case 1:
                if (extNo == EXT1) {
                    type = lowerArmExt1;
                } else {
                    type = lowerArmExt2;
                }
                break;

            case 2:
                if (extNo == EXT1) {
                    type = upperArmExt1;
                } else {
                    type = upperArmExt2;
                }
                break;
        }

        return type;
    }

    /**
     * True if any of the four type fields is not EXT_NONE.
     */
    public boolean isExtAxis() {
        return lowerArmExt1 != EXT_NONE || lowerArmExt2 != EXT_NONE || upperArmExt1 != EXT_NONE || upperArmExt2 != EXT_NONE;
    }

    /**
     * Code 1 checks both lower-arm axes and code 2 both upper-arm axes; any other code gives
     * false.
     */
    public boolean isExtAxis(int robot) {
        boolean ext = false;
        switch (robot) {
            case 1:
                if (lowerArmExt1 != EXT_NONE || lowerArmExt2 != EXT_NONE) {
                    ext = true;
                }
                break;
            case 2:
                if (upperArmExt1 != EXT_NONE || upperArmExt2 != EXT_NONE) {
                    ext = true;
                }
                break;
        }
        return ext;
    }

    /**
     * True when axis extNo has type extType on either arm; e.g. isExtAxis(2, EXT_ROTATION) is true
     * if only upperArmExt2 is 1. An extNo other than 1 or 2 gives false.
     */
    public boolean isExtAxis(int extNo, int extType) {
        boolean ext = false;
        switch (extNo) {
            case 1:
                if (lowerArmExt1 == extType || upperArmExt1 == extType) {
                    ext = true;
                }
                break;
            case 2:
                if (lowerArmExt2 == extType || upperArmExt2 == extType) {
                    ext = true;
                }
                break;
        }
        return ext;
    }

    /**
     * Entries are added in the order none, rotation, linear, each pairing the type constant with
     * its localized label.
     */
    public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
        IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(new IntStringPair(EXT_NONE, context.getString(R.string.axis_none)));
        adapter.add(new IntStringPair(EXT_ROTATION, context.getString(R.string.axis_rotation)));
        adapter.add(new IntStringPair(EXT_LINEAR, context.getString(R.string.axis_line)));

        return adapter;
    }

    /**
     * Rotation maps to a degree unit and linear to millimetres; EXT_NONE and any unknown value
     * fall back to teaching_none.
     */
    public static int getExtAxisUnitResourceId(int extType) {
        int id = R.string.teaching_none;

        switch (extType) {
            case EXT_ROTATION:
                id = R.string.unit_degree;
                break;
            case EXT_LINEAR:
                id = R.string.unit_mm;
                break;
        }

        return id;
    }
}
