/*
 * Parcelable copy of the engine's AVLCheckUpdate result, so the update check outcome can be put in
 * a Bundle and sent between Messengers; toAVLCheckUpdate rebuilds the engine object on the
 * receiving side.
 */
package com.dorlelin.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.avl.engine.AVLCheckUpdate;

public class AvlCheckUpdateParcelable implements Parcelable {
	public long engine_size;
	/**
	 * Update flags start at -1 when built with the empty constructor and are overwritten by the
	 * other constructors.
	 */
	public int engine_update = -1;
	public String engine_version;
	public long virusLib_size;
	public int virusLib_update = -1;
	public String virusLib_version;

	public AvlCheckUpdateParcelable() {
	}

	/**
	 * Fields are read in the exact order writeToParcel writes them: int, long and string for the
	 * engine, then the same for the virus library. Changing one order without the other corrupts
	 * every later field.
	 */
	protected AvlCheckUpdateParcelable(Parcel in) {
		engine_update = in.readInt();
		engine_size = in.readLong();
		engine_version = in.readString();
		virusLib_update = in.readInt();
		virusLib_size = in.readLong();
		virusLib_version = in.readString();
	}
	
	public AvlCheckUpdateParcelable(AVLCheckUpdate avlCheckUpdate) {
		this.engine_size = avlCheckUpdate.engine_size;
		this.engine_update = avlCheckUpdate.engine_update;
		this.engine_version = avlCheckUpdate.engine_version;
		this.virusLib_size = avlCheckUpdate.virusLib_size;
		this.virusLib_update = avlCheckUpdate.virusLib_update;
		this.virusLib_version = avlCheckUpdate.virusLib_version;
	}

	public AVLCheckUpdate toAVLCheckUpdate(){
		AVLCheckUpdate avlCheckUpdate = new AVLCheckUpdate();
		avlCheckUpdate.engine_size = this.engine_size;
		avlCheckUpdate.engine_update = this.engine_update;
		avlCheckUpdate.engine_version = this.engine_version;
		avlCheckUpdate.virusLib_size = this.virusLib_size;
		avlCheckUpdate.virusLib_update = this.virusLib_update;
		avlCheckUpdate.virusLib_version = this.virusLib_version;
		return avlCheckUpdate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(engine_update);
		dest.writeLong(engine_size);
		dest.writeString(engine_version);
		dest.writeInt(virusLib_update);
		dest.writeLong(virusLib_size);
		dest.writeString(virusLib_version);
	}

	/**
	 * Required by Parcelable so Bundle.getParcelable can rebuild instances through the Parcel
	 * constructor.
	 */
	public static final Creator<AvlCheckUpdateParcelable> CREATOR = new Creator<AvlCheckUpdateParcelable>() {
		@Override
		public AvlCheckUpdateParcelable createFromParcel(Parcel in) {
			return new AvlCheckUpdateParcelable(in);
		}

		@Override
		public AvlCheckUpdateParcelable[] newArray(int size) {
			return new AvlCheckUpdateParcelable[size];
		}
	};
}
