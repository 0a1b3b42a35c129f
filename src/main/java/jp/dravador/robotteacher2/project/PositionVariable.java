/*
 * Models one named teaching position that Simple XML reads and writes as optional attributes plus
 * a nested TeachPoint element. List rows display it through IPositionVariableItem, and
 * ObjectUtil.isChanged compares such lists through ChangeDetectable. batchCallPathList carries no
 * annotation, so it is not part of the XML, and copyFrom and clone leave it out as well.
 */
package jp.dravador.robotteacher2.project;

import java.io.Serializable;

import jp.dravador.robotteacher2.R;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class PositionVariable implements Serializable, PositionVariableArrayAdapter.IPositionVariableItem, ObjectUtil.ChangeDetectable<PositionVariable> {

    public PositionVariable() {
    }

    @Attribute(name = "VariableNo", required = false)
    public int variableNo = 0; // 変数ID No

    @Attribute(name = "PositionName", required = false)
    public String positionName = ""; // 位置変数

    @Attribute(name = "VariableName", required = false)
    public String variableName = ""; // 座標変数

    @Attribute(name = "PointType", required = false)
    public int pointType = 0; // PointType 0:パルス値 1:直交座標

    @Attribute(name = "ToolNo", required = false)
    public int toolNo = 1; // 使用ツールNo

    @Element(name = "Point", required = false)
    public TeachPoint point = new TeachPoint();

    @Attribute(name = "VisionId", required = false)
    public int visionId = 0;

    public PathList batchCallPathList = null;

    /**
     * Copies each annotated field. The point values are copied into this object's own TeachPoint
     * rather than sharing the source's instance, and batchCallPathList keeps its current value.
     */
    public void copyFrom(PositionVariable src) {
        this.variableNo = src.variableNo;
        this.positionName = src.positionName;
        this.variableName = src.variableName;
        this.pointType = src.pointType;
        this.toolNo = src.toolNo;
        this.point.copyFrom(src.point);
        this.visionId = src.visionId;
    }

    /**
     * The copy has its own TeachPoint and a null batchCallPathList.
     */
    @Override
    public PositionVariable clone() {
        PositionVariable posi = new PositionVariable();
        posi.copyFrom(this);
        return posi;
    }

    @Override
    public boolean isChanged(PositionVariable comparisonSrc) {
        boolean bRet = true;
        if (variableNo == comparisonSrc.variableNo) {
            if (positionName.equals(comparisonSrc.positionName)
                    && variableName.equals(comparisonSrc.variableName)
                    && pointType == comparisonSrc.pointType
                    && toolNo == comparisonSrc.toolNo) {
                if (!point.isChanged(comparisonSrc.point)
                        && visionId == comparisonSrc.visionId) {
                    bRet = false;
                }
            }
        }

        return bRet;
    }

    @Override
    public int getIconResource() {
        // Point type 1 selects one icon, and every other value, including 0, selects the variant
        // ending in _s.
        return (this.pointType == 1) ? R.drawable.batch_position_variable : R.drawable.batch_position_variable_s;
    }

    @Override
    public String getPositionName() {
        return this.positionName;
    }

    public void setPositionName(String name) {
        this.positionName = name;
    }

    /**
     * Point type 0 prefixes "#", so variableName "p1" becomes "#p1", the same prefixed form
     * PositionVariableName accepts when isJoint is true. Any other type returns the name
     * unchanged.
     */
    public String getPoseTypeValiableName() {
        //0:パルス座標、1:直交座標型
        if (this.pointType == 0) {
            return "#" + this.variableName;
        } else {
            return this.variableName;
        }
    }

    @Override
    public String getListTitleName() {
        return this.getPoseTypeValiableName();
    }

    /**
     * Trims only positionName, and variableName is left as it is.
     */
    public void nameTrim()
    {
        this.positionName = this.positionName.trim();
    }

    public boolean checkVisionCorrectionSetting()
    {
        boolean bRet = true;
        return bRet;
    }


    @Override
    public String toString() {
        // Builds a multi-line dump of every field by reflection, including point and
        // batchCallPathList.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

}
