/*
 * Downloads files over HTTP with AsyncHttpClient, saving each one to a caller-given path and
 * tracking it in tasks under a random UUID key. The response handler posts every progress, failure
 * and success event to the supplied Handler, using msgWhat and an MDownInfo that carries the same
 * key. To stop a download, pass that key to removeRequest or removeAllTask, which cancel the
 * request and delete its file. Entries stay in tasks until one of the remove methods drops them.
 */
package com.nordetix.photocollage.manager;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.nordetix.photocollage.bean.MDownInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.apache.http.Header;

public class MDownloadManager {
    /**
     * Every download event is sent through this Handler, so listeners run on the thread of its
     * Looper.
     */
    private Handler mHandler;
    private AsyncHttpClient mClient;
    /**
     * The same what value is used for all messages, so the receiver tells downloads apart by the
     * MDownInfo key.
     */
    private int msgWhat;
    
    public MDownloadManager(Handler mHandler,int msgWhat) {
        this.mHandler = mHandler;
        this.msgWhat = msgWhat;
        mClient = new AsyncHttpClient();
        tasks = new HashMap<String, Value>();
    }
    
    /**
     * Maps each download key to its request handle and target path, so a later removal can cancel
     * the request and delete the file.
     */
    private HashMap<String, Value> tasks;
    
    /**
     * Creates any missing parent directories and the empty target file before starting. If
     * createNewFile throws, it returns null and starts no request. An existing file does not throw
     * and is reused as the target. Otherwise it returns the new UUID key.
     */
    public String addRequest(String downUrl,String filepath){
        File file = new File(filepath);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        String key = null;
        try {
            file.createNewFile();
        } catch (IOException e) {
            return key;
        }
        key = createDownloadId().toString();
        // The key is handed to the response handler so every message can name its download, and
        // the entry is stored only after get returns its handle.
        RequestHandle handle = mClient.get(downUrl, new ResponseHandler(file, key));
        tasks.put(key, new Value(handle, filepath));
        return key;
    }
    
    /**
     * Returns false for an unknown or already removed key. Otherwise it cancels with interruption
     * allowed and deletes the partial file in the background.
     */
    public boolean removeRequest(String key){
        boolean result =  true;
        Value value = tasks.remove(key);
        if (value == null) {
            result = false;
        }else {
            value.requestHandle.cancel(true);
            delete(new File(value.filepath));
        }
        return result;
    }
    
    public void removeAllTask(){
        // The iterator's own remove is used so entries can be dropped while the key set is being
        // walked, which a plain map remove would not allow.
        Iterator<String> itor = tasks.keySet().iterator();
        while(itor.hasNext()){
            String key = itor.next();
            Value value = tasks.get(key);
            if (value != null) {
                value.requestHandle.cancel(true);
                delete(new File(value.filepath));
            }
            itor.remove();
        }
        
    }
    
    /**
     * Runs the delete on a new thread so file I/O never blocks the caller, and the delete result
     * is discarded.
     */
    public void delete(final File file){
        new Thread(){
            public void run() {
                file.delete();
            };
        }.start();
    }
    
    public boolean hasTask() {
        return !tasks.isEmpty();
    }
    
    private UUID createDownloadId(){
        return UUID.randomUUID();
    }
    
    public boolean containsKey(String key){
        return tasks.containsKey(key);
    }
    
    /**
     * Unlike removeRequest, this only forgets the entry: the request keeps running and the file
     * stays.
     */
    public Value removeKey(String key){
        return tasks.remove(key);
    }
    
    private class ResponseHandler extends FileAsyncHttpResponseHandler{
        
        private String key;

        public ResponseHandler(File file,String key) {
            super(file);
            this.key = key;
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            // The multiply is done in long arithmetic so bytesWritten * 100 cannot overflow an
            // int, and an unknown or zero length gives 0. For example, 512 of 2048 bytes gives 25.
            int progress = totalSize > 0 ? (int) (bytesWritten * 100L / totalSize) : 0;
            mHandler.sendMessage(mHandler.obtainMessage(msgWhat, new MDownInfo(key,MDownInfo.STATUS_DOWNING, progress,bytesWritten,totalSize)));
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, File file) {
            mHandler.sendMessage(mHandler.obtainMessage(msgWhat,new MDownInfo(key, MDownInfo.STATUS_DOWN_FAIL)));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File file) {
            mHandler.sendMessage(mHandler.obtainMessage(msgWhat,new MDownInfo(key, MDownInfo.STATUS_SUCCESS,file.getAbsolutePath())));
        }
        
        
    }
    
    
    
    /**
     * Pairs a request handle with its file path so removal can both cancel the request and delete
     * the file.
     */
    public class Value{
        RequestHandle requestHandle;
        String filepath;
        public Value(RequestHandle requestHandle, String filepath) {
            super();
            this.requestHandle = requestHandle;
            this.filepath = filepath;
        }
        
    }
}
