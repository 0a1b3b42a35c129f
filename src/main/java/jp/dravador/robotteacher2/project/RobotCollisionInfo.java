/*
 * Simple XML root holding collision-detection settings as two required attributes, sDummy and
 * nDummy. cloneRobotCollisionInfo builds a new instance and fills it through copyFrom.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 衝突検出設定情報クラスです。
 * ＃＃＃注意＃＃＃
 * ロボット登録情報の互換性を保つため、XMLを必須はそのままにするしかありません。
 * 衝突検出を実装する際、衝突検出に関するXMLを下の変数に定義し、
 * 必須にする際はそのままに、オプションに実装する際は、初期値を入れて
 * required=falseをつけてください。
 */
@Root
public class RobotCollisionInfo {
    /**
     * Simple XML attributes are required by default, so stored XML without these attributes fails
     * to load.
     */
    @Attribute public String sDummy="";
    @Attribute public int nDummy = 0;
    
    public RobotCollisionInfo() {
    }
    
	/** オブジェクト複製を作成する。 */    
    public RobotCollisionInfo cloneRobotCollisionInfo() {
        RobotCollisionInfo newInfo = new RobotCollisionInfo();
        newInfo.copyFrom(this);
        return newInfo;
    }
    
	/** オブジェクトの値をコピーする。 */
    public void copyFrom(RobotCollisionInfo src) {
        sDummy = src.sDummy;
        nDummy = src.nDummy;
    }
}
