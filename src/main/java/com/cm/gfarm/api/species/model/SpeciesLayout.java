package com.cm.gfarm.api.species.model;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Where the male, the female and the baby stand in their container, at which scale, and which of
 * them are flipped. A baby in its booth (not yet ready) has a position, scale and flip of its own.
 * flags holds the flips: a bit for each type by ordinal, and BOOTH_ROTATED.
 */
public class SpeciesLayout extends AbstractIdEntity {

	static final int BOOTH_ROTATED = 1 << 3;

	/**
	 * Index of the layout in SpeciesPlacements.
	 */
	public int index;

	/**
	 * The species the layout was made for.
	 */
	public transient SpeciesInfo speciesInfo;

	public float mx, my, fx, fy, bx, by, bbx, bby;

	public float ms = 1, fs = 1, bs = 1, bbs = 1;

	public int flags;

	public float getX(SpeciesType type, boolean babyBooth) {
		switch (type) {
		case MALE:
			return mx;
		case FEMALE:
			return fx;
		default:
			return babyBooth ? bbx : bx;
		}
	}

	public float getY(SpeciesType type, boolean babyBooth) {
		switch (type) {
		case MALE:
			return my;
		case FEMALE:
			return fy;
		default:
			return babyBooth ? bby : by;
		}
	}

	public float getS(SpeciesType type, boolean babyBooth) {
		switch (type) {
		case MALE:
			return ms;
		case FEMALE:
			return fs;
		default:
			return babyBooth ? bbs : bs;
		}
	}

	public void set(SpeciesType type, float x, float y, float s, boolean babyBooth, boolean rotated) {
		switch (type) {
		case MALE:
			mx = x;
			my = y;
			ms = s;
			break;
		case FEMALE:
			fx = x;
			fy = y;
			fs = s;
			break;
		default:
			if (babyBooth) {
				bbx = x;
				bby = y;
				bbs = s;
			} else {
				bx = x;
				by = y;
				bs = s;
			}
		}
		setRotated(type, babyBooth, rotated);
	}

	static int flag(SpeciesType type, boolean babyBooth) {
		return type == SpeciesType.BABY && babyBooth ? BOOTH_ROTATED : 1 << type.ordinal();
	}

	public boolean isRotated(SpeciesType type, boolean babyBooth) {
		return (flags & flag(type, babyBooth)) != 0;
	}

	public void setRotated(SpeciesType type, boolean babyBooth, boolean rotated) {
		int flag = flag(type, babyBooth);
		flags = rotated ? flags | flag : flags & ~flag;
	}

	public boolean isMaleRotated() {
		return isRotated(SpeciesType.MALE, false);
	}

	public boolean isFemaleRotated() {
		return isRotated(SpeciesType.FEMALE, false);
	}

	public boolean isBabyRotated() {
		return isRotated(SpeciesType.BABY, false);
	}

	public void setMaleRotated(boolean rotated) {
		setRotated(SpeciesType.MALE, false, rotated);
	}

	public void setFemaleRotated(boolean rotated) {
		setRotated(SpeciesType.FEMALE, false, rotated);
	}

	public void setBabyRotated(boolean rotated) {
		setRotated(SpeciesType.BABY, false, rotated);
	}

	/**
	 * Takes the positions from the defaults (ZooInfo.speciesLayoutDefaults): mx, my, fx, fy, bx,
	 * by, bbx, bby.
	 */
	public void apply(float[] defaults) {
		mx = defaults[0];
		my = defaults[1];
		fx = defaults[2];
		fy = defaults[3];
		bx = defaults[4];
		by = defaults[5];
		bbx = defaults[6];
		bby = defaults[7];
	}

	public void copyTo(SpeciesLayout layout) {
		layout.index = index;
		layout.speciesInfo = speciesInfo;
		layout.mx = mx;
		layout.my = my;
		layout.fx = fx;
		layout.fy = fy;
		layout.bx = bx;
		layout.by = by;
		layout.bbx = bbx;
		layout.bby = bby;
		layout.ms = ms;
		layout.fs = fs;
		layout.bs = bs;
		layout.bbs = bbs;
		layout.flags = flags;
	}

	@Override
	public void reset() {
		new SpeciesLayout().copyTo(this);
	}
}
