/*
 * Fetches an M3U8 playlist on a background thread and passes its sub-stream list to a listener on
 * the handler's thread. It parses playlists into segments either through the parser's async call
 * or synchronously. It also rewrites a local playlist so that each segment points at a local file.
 * The handler is built only when AppStateChecker reports the app active; otherwise obtainM3u8List
 * results are dropped. The listeners are read when results arrive, so set them before starting the
 * calls.
 */
package com.syrenor.downloadlibrary.m3u8.m3u8parser;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class M3u8Manager {

    public M3u8ParserThread fetcher;
    public M3u8Parser parser = new M3u8Parser();
    public Handler handler;
    public OnM3u8RequestListener requestListener;
    public ParserListener parserListener;

    public M3u8Manager() {
        if (AppStateChecker.isAppActive()) {
            // new Handler() binds to the looper of the thread that runs this constructor, so the
            // manager must be built on a thread that has a looper. Message what 1 carries the
            // sub-url list.
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1){
                        if (requestListener != null){
                            requestListener.onGetM3u8UrlList((List<M3u8SubUrlData>) msg.obj);
                        }
                    }
                }
            };
        }
    }

    public void obtainM3u8List(final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fetcher == null){
                    fetcher = new M3u8ParserThread();
                }

                String content = fetcher.fetch(url);
                List<M3u8SubUrlData> list;
                // If the fetch returns nothing, the original url is sent as a single entry, so the
                // listener gets a one-entry list instead of no answer.
                if (parser != null && !TextUtils.isEmpty(content)) {
                    list = parser.parseSubUrls(url, content);
                } else {
                    list = new ArrayList<>();
                    list.add(new M3u8SubUrlData(url));
                }
                if (handler != null){
                    handler.sendMessage(handler.obtainMessage(1, list));
                }
            }
        }).start();
    }

    private void onParseFailed() {
        if (parserListener != null) {
            parserListener.onParseFailed();
        }
    }

    public void parser(String httpUrl, String content) {
        // Failure is reported and parsing stops, so parseAsync is not called for empty input.
        if (TextUtils.isEmpty(httpUrl) || TextUtils.isEmpty(content)) {
            // 解析失败
            onParseFailed();
            return;
        }

        content = M3u8Utils.normalizeContent(content);
        // 异步解析，数据返回在回调里
        if (parser != null){
            parser.parseAsync(httpUrl, content, parserListener);
        }

    }

    public List<M3u8Segment> parserSynchronously(String httpUrl, String content){
        List<M3u8Segment> playList = null;
        if ( !TextUtils.isEmpty(httpUrl) && !TextUtils.isEmpty(content)) {
            if (parser != null){
                content = M3u8Utils.normalizeContent(content);
                playList = parser.parseSegments(httpUrl, content);
            }

        }
        return playList;
    }

    /**
     * 重写m3u8文件
     */
    public boolean replaceM3u8FileContent(String localUrl, List<M3u8Segment> m3u8Segments){
        boolean result = false;
        if (m3u8Segments != null && m3u8Segments.size() > 0){
            List<String> segments = M3u8Utils.listSegmentNames(localUrl);
            // Local segment names are sorted as integers so that "10" follows "9": compare("9",
            // "10") gives 9 - 10 = -1. A name that fails to parse counts as 0, and if the first
            // name fails, the second is not parsed either.
            Collections.sort(segments, new Comparator() {
                private int compareNumeric(String o1, String o2) {
                    int first = 0;
                    int second = 0;
                    try {
                        first = Integer.valueOf(o1);
                        second = Integer.valueOf(o2);
                    } catch (Exception ignored) {
                    }
                    return first - second;
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareNumeric((String)o1, (String)o2);
                }
            });
            updateSegmentUrls(m3u8Segments, segments);
            result = parser.writeSegments(localUrl, m3u8Segments);
        }
        return result;
    }

    private void updateSegmentUrls(List<M3u8Segment> m3u8Segments, List<String> segmentUrls) {
        if (m3u8Segments == null || segmentUrls == null) return;

        // Segments and sorted names are paired by position, and extra segments are dropped from
        // the end. With 5 segments and 3 names, segments 0 to 2 get the names, then 4 and 3 are
        // removed, counting down so the indexes do not shift.
        int size = Math.min(m3u8Segments.size(), segmentUrls.size());
        int i;
        for (i = 0; i < size; i++) {
            m3u8Segments.get(i).setUrl(segmentUrls.get(i));
        }
        if (i < m3u8Segments.size()){
            for (i = m3u8Segments.size() -1; i >= size; i--) {
                m3u8Segments.remove(i);
            }
        }
    }


    public M3u8Manager setRequestListener(OnM3u8RequestListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    public M3u8Manager setParserListener(ParserListener parserListener) {
        this.parserListener = parserListener;
        return this;
    }
}
