/*
 * Holds three float values that Simple XML reads and writes as attributes of one element, with
 * index-based access used for copying and comparison. Index 0 is mPointX, 1 is mPointY and 2 is
 * mPointR1; other indexes read as 0 and writes to them are ignored.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class VisionResult {
	@Attribute
	public float mPointX;
	@Attribute
	public float mPointY;
	@Attribute
	public float mPointR1;

	public VisionResult() {
		mPointX = 0;
		mPointY = 0;
		mPointR1 = 0;
	}
	
	public float getPointValue(int index) {
		float res = 0.0f;
		
		switch (index) {
		case 0:
			res = mPointX;
			break;
		case 1:
			res = mPointY;
			break;
		case 2:
			res = mPointR1;
			break;
		default:
			break;
		}
		return res;
	}
	
	public void setPointValue(int index, float value) {
		switch (index) {
		case 0:
			mPointX = value;
			break;
		case 1:
			mPointY = value;
			break;
		case 2:
			mPointR1 = value;
			break;
		default:
			break;
		}
	}
	
	public void copyFrom(VisionResult from) {
		mPointX = from.mPointX;
		mPointY = from.mPointY;
		mPointR1 = from.mPointR1;
	}
	
	public VisionResult clonePoint() {
		VisionResult res = new VisionResult();
		res.copyFrom(this);
		return res;
	}
	
	/**
	 * Compares indexes 0 to 2 with exact float equality, so a NaN value always counts as changed.
	 */
	public boolean isChanged(VisionResult other) {
		boolean res = false;
		
		for (int i = 0; i < 3; i++) {
			if (getPointValue(i) != other.getPointValue(i)) {
				res = true;
				break;
			}
		}
		return res;
	}

}
