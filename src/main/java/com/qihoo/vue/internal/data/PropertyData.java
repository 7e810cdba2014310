/*
 * Base class holding the notifier that subclasses such as Group call on changes;
 * notifyPropertyChanged is empty here.
 */
package com.qihoo.vue.internal.data;

public abstract class PropertyData {


	public PropertyNotifier mNotifyProperty;

	public void setNotifyProperty(PropertyNotifier notifyProerty){
		mNotifyProperty = notifyProerty;
	}

	public void notifyPropertyChanged(){
	}
}
