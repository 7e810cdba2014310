/*
 * Reads a text file line by line into mlistLines, with each line keeping a "\n" ending. Callers
 * can then substitute substrings in the lines and write them back out as one string. Nothing
 * clears mlistLines, so a second read appends to the lines already held.
 */
package com.media.editor.video.template;

import android.text.TextUtils;

import com.media.editor.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AssFileLoader {
    public List<String> mlistLines = new ArrayList<>();

    /**
     * 修改一行文字
     */
    public void modifyText(String orgString, String newString){
        // Replaces every occurrence in every line. For example, modifyText("Title", "Hi") turns
        // "Title: Title" into "Hi: Hi".
        for(int i = 0;i<mlistLines.size(); i++){
            String line = mlistLines.get(i);
            if(line.contains(orgString)){
                line = line.replace(orgString,newString);
                mlistLines.set(i,line);
            }
        }
    }
    /**
     * 读取文件
     */
    public boolean readFile(String path,String name){
        File file = new File(path,name);
        if(!file.exists())
            return  false;
        // The text is read here only to reject empty files. The lines themselves come from the
        // second read below.
        String content = FileUtil.readText(file);
        if(TextUtils.isEmpty(content))
            return false;
        return readFile(file.getPath());
    }
    /**
     * 保存文件
     */
    public void saveFile(String path){

        // Lines already end with "\n", so plain concatenation rebuilds the file. An empty list
        // writes nothing at all.
        String content = "";
        for(int i = 0;i<mlistLines.size(); i++){
            content += (mlistLines.get(i));
        }
        if(TextUtils.isEmpty(content))
            return;
        File file = new File(path);
        if(!file.exists()) {
            try {
                // A failure here is only printed, and writeText is still attempted.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileUtil.writeText(file,content);

    }

    /**
     * 文字文件只读一遍，形成集合，各种修改全部用集合为依据
     * @param path
     */
    public boolean readFile(String path){
        boolean stringFound = false;
        File file=new File(path);
        if (file.isDirectory()){
            return  false;
        }else {
            InputStream instream = null;
            try {
                instream = new FileInputStream(file);

                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);

                String line;

                //分行读取
                while (( line = buffreader.readLine()) != null) {
                    // readLine strips line terminators, so one is added back; a "\r\n" ending
                    // comes back as "\n".
                    mlistLines.add(line+"\n");
                }
                instream.close();
                stringFound=true;

            }
            catch (java.io.FileNotFoundException e)
            {
                // Returns false, but any lines read before the error stay in mlistLines.
                stringFound=false;

            }
            catch (IOException e)
            {
                stringFound=false;

            }
            finally
            {
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return stringFound;

    }
}
