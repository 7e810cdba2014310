/*
 * Ordered list of items with a random id, which forwards changes to the PropertyNotifier set
 * through PropertyData. Most operations act only when the item is present or the index is in
 * range, and they call the notifier only when one is set. remove(T) and clear change the list
 * without notifying anyone.
 */
package com.qihoo.vue.internal.data;

import com.qihoo.vue.configs.QhClip;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class Group<T> extends PropertyData{

	/**
	 * A LinkedList, so get(index) and index-based insert walk the list.
	 */
	public List<T> mData = new LinkedList<T>();
	public String mId;

	public Group(){
		// A random UUID gives each group its own id.
		mId = UUID.randomUUID().toString();
	}

	/**
	 * Items already present by equals are ignored, so the notifier never sees the same item
	 * appended twice.
	 */
	public void append(T data){
		if(!mData.contains(data)){
			mData.add(data);
			if(mNotifyProperty != null){
				mNotifyProperty.append(this,data);
			}
		}
	}

	public void update(T data){

		if(mData.contains(data)){
			// notifyPropertyChanged does nothing in PropertyData, so this has no effect unless a
			// subclass overrides it.
			notifyPropertyChanged();
		}
	}

	public void setVideoRotate(QhClip clipInfo){
		if(mData.contains(clipInfo)){
			if(mNotifyProperty != null){
				mNotifyProperty.setVideoRotate(this,clipInfo);
			}
		}
	}

	public void setVideoMirror(QhClip clipInfo){
		if(mData.contains(clipInfo)){
			if(mNotifyProperty != null){
				mNotifyProperty.setVideoMirror(this,clipInfo);
			}
		}
	}

	public void updateFocusChange(T data){
		if(mData.contains(data)){
			if(mNotifyProperty != null){
				mNotifyProperty.updateFocusChange(this,data);
			}
		}
	}

	public void updatePipShape(T data){
		if(mData.contains(data)){
			if(mNotifyProperty != null){
				mNotifyProperty.updatePipShape(this,data);
			}
		}
	}

	public void updatePipDig(T data){
		if(mData.contains(data)){
			if(mNotifyProperty != null){
				mNotifyProperty.updatePipDig(this,data);
			}
		}
	}

	public void updatePipMirror(T data){
		if(mData.contains(data)){
			if(mNotifyProperty != null){
				mNotifyProperty.updatePipMirror(this,data);
			}
		}
	}

	public void updatePipAniam(T data){
		if(mData.contains(data)){
			if(mNotifyProperty != null){
				mNotifyProperty.updatePipAnima(this,data);
			}
		}
	}

	public void updateVideoType(T data,ConfigUpdateVideoType type){
		if(mData.contains(data)){
			if(mNotifyProperty != null){
				mNotifyProperty.updateVideoType(this,data,type);
			}
		}
	}

    public void updateVolume(T data) {
        if(mData.contains(data)){
            if(mNotifyProperty != null){
                mNotifyProperty.updateVolume(this,data);
            }
        }
    }

	/**
	 * Only the index is checked; the list itself is not changed here, and the split is left to the
	 * notifier.
	 */
	public void split(int current,long splitTime) {
		if(mData.size() <= current || current < 0){
			return;
		}
		if(mNotifyProperty != null){
			mNotifyProperty.split(this,current,splitTime);
		}
	}

	/**
	 * An existing item is removed first, which shifts later positions, e.g. [a, b, c] with
	 * insert(2, a) gives [b, c, a]; an index past the size after removal throws
	 * IndexOutOfBoundsException.
	 */
	public void insert(int index,T data){
		
		if(mData.contains(data)){
			// 插入的时候如果已经存在则移除
			mData.remove(data);
		}
		
		mData.add(index,data);
		if(mNotifyProperty != null){
			mNotifyProperty.insert(this,index,data);
		}
	}

	/**
	 * An out-of-range index returns without change or notice.
	 */
	public void remove(int index){
		if(mData.size() <= index || index < 0){
			return;
		}
		mData.remove(index);
		if(mNotifyProperty != null){
			mNotifyProperty.remove(this,index);
		}
	}

	/**
	 * Removes the item without notifying.
	 */
	public void remove(T data){
		if(mData.contains(data)){
			mData.remove(data);
		}
	}

	public int indexOf(T t){
		return mData.indexOf(t);
	}

	public boolean contains(T data){
		return mData.contains(data);
	}

	/**
	 * Throws IndexOutOfBoundsException for an out-of-range index.
	 */
	public T get(int index){
		return mData.get(index);
	}

	public int size(){
		return mData.size();
	}

	public void clear(){
		mData.clear();
	}
	
	public String getId() {
		return mId;
	}
}
