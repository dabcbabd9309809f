/*
 * Describes one shape slot of a collage template: which shape and image fill it, its state, and
 * sizes derived from the inherited x1, x2, y1, y2 bounds.
 */
package com.nordetix.photocollage.shapejigsaw.bean;

public class ShapeBlock extends BaseDownloadBean {
	private static final long serialVersionUID = 2L;
	private int                 shapeIndex;
	private String              shapePath;
	private String              imagePath;
	/**
	 * New blocks start EMPTY until a state is set.
	 */
	private BlockState          blockstate = BlockState.EMPTY;
	private int                 shapeBlockId;
	private String              pluginPackageName;

    public int getShapeBlockId() {
        return shapeBlockId;
    }

    public void setShapeBlockId(int shapeBlockId) {
        this.shapeBlockId = shapeBlockId;
    }

	public boolean contains() {
		return false;
	}

	public int getShapeIndex() {
		return shapeIndex;
	}

	public void setShapeIndex(int shapeIndex) {
		this.shapeIndex = shapeIndex;
	}

	public String getShapePath() {
		return shapePath;
	}

	public void setShapePath(String shapePath) {
		this.shapePath = shapePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}


	public BlockState getBlockstate() {
		return blockstate;
	}

	public void setBlockstate(BlockState blockstate) {
		this.blockstate = blockstate;
	}

	/**
	 * Computed as x2 minus x1, so bounds 100 to 400 give 300, and bounds with x2 below x1 give a
	 * negative width.
	 */
	public int getWidth() {
		return x2 - x1;
	}

	public int getHeight() {
		return y2 - y1;
	}

	/**
	 * Half the width, measured from the block's own left edge rather than from x1; integer
	 * division makes widths 300 and 301 both give 150.
	 */
	public int getCenterX() {
		return getWidth() / 2;
	}

	public int getCenterY() {
		return getHeight() / 2;
	}

	/**
	 * A width equal to the height counts as horizontal.
	 */
	public boolean isH() {
		return getWidth() >= getHeight();
	}

	public enum BlockState {
		NORMAL,
		EMPTY,
		SWITCH;
	}

	public String getPluginPackageName() {
		return pluginPackageName;
	}

	public void setPluginPackageName(String pluginPackageName) {
		this.pluginPackageName = pluginPackageName;
	}

}
