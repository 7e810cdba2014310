/*
 * Keeps a live list and a trash in memory and touches the database only in loadDatas and
 * saveDatas, which return without effect until a database is opened. saveDatas deletes trashed
 * items before writing live ones through the encryptor. loadDatas replaces both lists with records
 * passed through the decryptor. Receivers passed to the constructor go into the inherited
 * broadcast list.
 */
package com.solradex.framework.data;

import common.log.Logger2;

import com.solradex.framework.broadcast.GPBroadCast;
import com.solradex.framework.broadcast.GPBroadCastFrame;
import com.solradex.manager.LibDb;
import com.solradex.manager.LibDbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 数据管理器，提供将类数据存入数据的功能，但使用前必须调用openDbWithFilePath 或 openDbWithConfig进行数据库文件的指定
 * encrypt 和decrypt 在saveDatas 和 loadDatas时调用，可用于数据的加密算法
 * 
 * 数据管理器数据的改变均采用手动刷新的方式进行，所有删除只进行回收站操作直到调用saveDatas才将回收站中的内容进行真正的删除，数据分别为 datas 和
 * trushes ，对外只显示datas数据
 */
public abstract class GPDataManager extends GPBroadCastFrame {
  // 数据表类类型
  public Class<? extends GPData> dataType;
  // 数据库管理
  public LibDbManager db;


  /**
   * Both lists are synchronized wrappers, and the receivers are added in argument order.
   */
  public GPDataManager(Class<? extends GPData> dataType, GPBroadCast... broadCasts) {
    this.dataType = dataType;
    datas = Collections.synchronizedList(new ArrayList<GPData>());
    trushes = Collections.synchronizedList(new ArrayList<GPData>());
    for (GPBroadCast b : broadCasts) {
      addBroadCast(b);
    }
  }

  /** 按权重降序比较 */
  public Comparator<GPData> bigWeightComparator = new Comparator<GPData>() {
    @Override
    public int compare(GPData object1, GPData object2) {
      // Example: weights 3, 1, 2 sort to 3, 2, 1; equal weights return 0 and keep their relative
      // order, since Collections.sort is stable.
      if (object1.getDataWeight() == object2.getDataWeight()) {
        return 0;
      } else if (object1.getDataWeight() < object2.getDataWeight()) {
        return 1;
      } else {
        return -1;
      }
    }
  };

  /** 按权重升序比较 */
  public Comparator<GPData> smallWeightComparator = new Comparator<GPData>() {
    @Override
    public int compare(GPData object1, GPData object2) {
      // Example: weights 3, 1, 2 sort to 1, 2, 3.
      if (object1.getDataWeight() == object2.getDataWeight()) {
        return 0;
      } else if (object1.getDataWeight() > object2.getDataWeight()) {
        return 1;
      } else {
        return -1;
      }
    }
  };

  /** 数据,读取数据库操作时，默认加入到此容器中 */
  public List<GPData> datas;

  /** 回收站数据，所有此数据中包含的数据均会在saveDatas时从定向的数据库中删除 */
  public List<GPData> trushes;

  /**
   * 删除整个数据表
   */
  public synchronized void dropTable() {
    if (dataType == null) { // 未指定数据表类型时不操作
      return;
    }
    db.dropTable(dataType);
  }

  /**
   * 保存到数据库前处理数据，可用于加密
   */
  public abstract GPData encryptor(GPData data);

  public synchronized GPData getData(int index) {
    // An out-of-range index, including a negative one, yields null instead of an exception.
    if (index <= -1 || index >= datas.size()) {
      return null;
    }
    return datas.get(index);
  }

  public synchronized int getDataCount() {
    return datas.size();
  }

  public synchronized List<GPData> getDatas() {
    // Returns the live list itself, so changes made by callers alter the manager's state directly.
    return datas;
  }

  /**
   * 处理从数据库中获得的数据显示对象
   */
  public abstract GPData decryptor(GPData data);

  public synchronized GPData getTrush(int pos) {
    if (pos <= -1 || pos >= trushes.size()) {
      return null;
    }
    return trushes.get(pos);
  }

  public synchronized int getTrushCount() {
    return trushes.size();
  }

  /**
   * 是否data在数据集合中
   */

  public boolean isInData(GPData data) {
    return datas.contains(data);
  }

  /**
   * 是否data在回收站中
   */

  public boolean isInTrush(GPData data) {
    return trushes.contains(data);
  }

  /**
   * 从数据库中加载数据，加载前清空datas和回收站，读取的数据经decryptor处理 注意：耗时操作，建议在子线程中调用
   */

  public synchronized void loadDatas() {
    if (db == null) {
      return;
    }
    trushes.clear();
    datas.clear();
    List<?> scene = db.findAll(dataType);
    if (scene != null) {
      GPData data;
      for (Object s : scene) {
        data = (GPData) s;
        // The decryptor's return value, not the raw row, is what gets stored in the live list.
        data = decryptor(data);
        datas.add(data);
      }
    }
  }

  /**
   * 打开数据库
   */
  public synchronized void openDbWithConfig(LibDbManager.DbConfig config) {
    // A null config only logs and leaves any previously opened database in place.
    if (config != null) {
      this.db = LibDb.getLibDbManager(config);
    } else {
      Logger2.e("LiveFramework", "config is null, openDb failed!");
    }
  }

  /**
   * 打开数据库
   */
  public synchronized void openDbWithFilePath(String dbFile, String dbName) {
    // dbFile names the directory that holds the database, and dbName is the file name inside it.
    File file = new File(dbFile);
    LibDbManager.DbConfig config = new LibDbManager.DbConfig();
    config.setDbDir(file);
    config.setDbName(dbName);
    this.db = LibDb.getLibDbManager(config);
  }

  /**
   * 移除所有数据，deep为false时放入回收站，否则清空回收站
   */
  public synchronized void removeAllData(boolean deep) {
    // A deep removal also clears the trash, so the next saveDatas deletes from the database
    // neither the removed items nor ones trashed earlier.
    if (deep) {
      trushes.clear();
    } else {
      trushes.addAll(datas);
    }
    datas.clear();
  }

  /**
   * 从数据管理集合中删除数据
   */
  public synchronized void removeData(GPData data) {
    if (datas.remove(data)) {
      trushes.add(data);
    }
  }

  /**
   * 从指定位置移除数据
   */
  public synchronized void removeData(int position) {
    if (position <= -1 || position >= datas.size()) {
      return;
    }
    GPData data = datas.get(position);
    // Removal is by equality, so with equal duplicates the first equal element leaves the list,
    // not necessarily the one at position.
    if (datas.remove(data)) {
      trushes.add(data);
    }
  }

  /**
   * 保存数据到数据库，从数据库删除回收站中的数据，并将datas中的数据同步回数据库 注意：耗时操作，建议在子线程中调用
   */

  public synchronized void saveDatas() {
    if (db == null) {
      return;
    }
    GPData saveData;
    // 从数据库删除回收站中的数据
    for (GPData data : trushes) {
      // The trash is deleted and then cleared before saving, so an item restored by updateData
      // before this call is saved rather than deleted.
      db.delete(data);
    }
    trushes.clear();
    // 加密后保存datas中的数据
    for (GPData data : datas) {
      // The encryptor's result is what gets saved; the entry in the live list is not replaced.
      saveData = data;
      saveData = encryptor(saveData);
      db.saveOrUpdate(saveData);
    }
  }

  /**
   * 按weight大小降序排列数据
   */
  public void sortAsBig() {
    Collections.sort(datas, bigWeightComparator);
  }

  /**
   * 按weight大小升序排列数据
   */
  public void sortAsSmall() {
    Collections.sort(datas, smallWeightComparator);
  }

  /**
   * 从回收站删除此data 若数据中不存在此data，则添加此数据到datas中
   */
  public synchronized void updateData(GPData data) {
    // Restores an item from the trash and adds it to the live list unless it is already there, so
    // a second call adds no duplicate.
    if (isInTrush(data)) {
      trushes.remove(data);
    }
    if (!isInData(data)) {
      datas.add(data);
    }
  }



}
