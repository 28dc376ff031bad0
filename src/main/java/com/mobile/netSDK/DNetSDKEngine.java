/*
 * Drives a device SDK session for either live viewing or time-ranged playback, configured from
 * key=value pairs parsed out of a Uri, and can record the received stream to a file. liveStart and
 * playbackStart each call initialize, parse the Uri into mUserId and mChannelNo plus either
 * mStreamType or mStartTime/mEndTime, then open the session with this object registered as its
 * data callback. The SDK then pushes blocks into fRealDataCallBack or fPlayDataCallBack. Each
 * block goes to the listener and then to processRecordData, which keeps the latest stream-head
 * block and, while recording is on, appends the other blocks. startRecord succeeds only after a
 * session has started and a head block has arrived, because the head decides whether data goes
 * through a StreamConvert instance or straight to a FileOutputStream. mNetSDKState, mPlayId and
 * mPlayBackHandler track which session is open, and the stop and control methods check the ids
 * before calling the SDK.
 */
package com.mobile.netSDK;

import android.net.Uri;

import com.hik.streamconvert.StreamConvert;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;
import com.mobile.exception.DNetSDKException;
import com.mobile.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DNetSDKEngine implements PlaybackCallBack, RealPlayCallBack, NetSDKEngine 
{

    private final String TAG = getClass().getSimpleName();
    /**
     * Keys looked up by getValue; they must stay lowercase because getValue lowercases the Uri
     * text but not the key.
     */
    private final String USERID = "userid";
    private final String CHANNELNO = "channelno";
    private final String STREAMTYPE = "streamtype";
    private final String STARTTIME = "starttime";
    private final String ENDTIME = "endtime";

    /**
     * -1 means no open session for mPlayBackHandler and mPlayId; stop and control methods refuse
     * to call the SDK while it is set.
     */
    private final int ERROR_HANDLE = -1;
    private final int ERROR_ID = -1;
    /**
     * Values held in mNetSDKState; startRecord accepts only the two START states, and
     * playbackLocate stops the old session only from NETSDK_PLAYBACK_START_STATE.
     */
    private final int NETSDK_LIVE_START_STATE = 1;
    private final int NETSDK_LIVE_STOP_STATE = 2;
    private final int NETSDK_PLAYBACK_START_STATE = 3;
    private final int NETSDK_PLAYBACK_STOP_STATE = 4;
    private final int NETSDK_RTP_STREAM_MARK = 4;
    /**
     * mStreamType is shifted into bit 31 of lLinkMode, so only its lowest bit survives:
     * streamtype=1 gives Integer.MIN_VALUE, streamtype=2 gives 0.
     */
    private final int NETSDK_STREAM_TYPE_DISPLACEMENT = 31;

    private int mUserId = 0;
    private int mChannelNo = 0;
    private int mStreamType = 0;
    private int mPlayId = ERROR_ID;

    private long mStartTime = 0L;
    private long mEndTime = 0L;

    private boolean mRecordMark = false;

    private int mPlayBackHandler = ERROR_HANDLE;

    /**
     * Starting in a stop state makes startRecord refuse, and keeps playbackLocate from stopping
     * anything, until a session opens.
     */
    private int mNetSDKState = NETSDK_PLAYBACK_STOP_STATE;

    private HCNetSDK mHcNetSDK = null;

    private StreamConvert mStreamConvert = null;
    /**
     * Index returned by StreamConvert.Create; -1 means no converter is open, and both
     * writeStreamData and stopWriteStreamData check it.
     */
    private int mStreamConvertIndex = -1;

    /**
     * Set by writeStreamHead from the captured head, and fixed for the whole recording: it picks
     * the converter or mRecordFileOutputStream as the target.
     */
    private boolean mIsRtpStream = false;

    private File mRecordFile = null;

    private FileOutputStream mRecordFileOutputStream = null;

    /**
     * Copy of the latest dataType-1 block; null until one arrives, or after writing it to a file
     * fails.
     */
    private ByteBuffer mStreamHeadDataBuffer = null;

    private DataAndMessageCallback mDataAndMessageListener = null;

    DNetSDKEngine() {

    }

    @Override
    public void setDataAndMessageListener(DataAndMessageCallback listener) {
        // A null listener is logged and ignored, so any earlier listener stays in place.
        if (listener == null) {
            CLog.e(TAG, "setDataAndMessageListener() failed: DataAndMessageCallback is null!");
            return;
        }

        this.mDataAndMessageListener = listener;
    }

    @Override
    public void liveStart(Uri url) throws DNetSDKException {
        if (null == url) {
            throw new DNetSDKException("DNetSDKEngine start failed!", 1001);
        }

        //初始化netsdk环境
        initialize();

        // Missing keys default to 0, so parsing fails here only for a value that is not an
        // integer.
        if (!parseLiveUrl(url.toString())) {
            throw new DNetSDKException("initialize(url) parse failed!", 1002);
        }

        startNetSDKForLive();
    }

    /**
     * Both singletons are fetched on every start; a null from either throws before the Uri is
     * parsed.
     */
    private void initialize() throws DNetSDKException {
        mHcNetSDK = HCNetSDK.getInstance();

        if (null == mHcNetSDK) {
            throw new DNetSDKException("initialize() get HcNetSDK instance failed!", 1000);
        }

        mHcNetSDK.NET_DVR_SetLogToFile(3, null, true);

        mStreamConvert = StreamConvert.getInstance();

        if (null == mStreamConvert) {
            throw new DNetSDKException("initialize() get StreamConvert instance failed!");
        }
    }

    private void startNetSDKForLive() throws DNetSDKException {
        if (null == mHcNetSDK) {
            throw new DNetSDKException("HcNetSDK handle failed!", 1000);
        }

        NET_DVR_CLIENTINFO clientinfo = new NET_DVR_CLIENTINFO();
        clientinfo.lChannel = mChannelNo;
        clientinfo.lLinkMode = mStreamType << NETSDK_STREAM_TYPE_DISPLACEMENT;
        clientinfo.sMultiCastIP = null;

        // Passing this registers fRealDataCallBack for the stream; a negative id throws with the
        // SDK's last error and leaves mNetSDKState unchanged.
        mPlayId = mHcNetSDK.NET_DVR_RealPlay_V30(mUserId, clientinfo,
                DNetSDKEngine.this, true);

        if (mPlayId < 0) {
            throw new DNetSDKException("mHcNetSDK Net_DVR_RealPlay failed!", mHcNetSDK.NET_DVR_GetLastError());
        }

        mNetSDKState = NETSDK_LIVE_START_STATE;
    }

    private boolean parseLiveUrl(String uriString) {
        //滤除字符串中的空格
        uriString = uriString.replaceAll(" ", "");

        boolean result = false;

        try {
            // A value that Integer.valueOf cannot parse throws and is caught below, making the
            // method return false; fields already set earlier in this call keep their new values.
            String temp = getValue(uriString, USERID);

            if (temp.equals("")) {
                mUserId = 0;
            } else {
                mUserId = Integer.valueOf(temp);
            }

            temp = getValue(uriString, CHANNELNO);

            if (temp.equals("")) {
                mChannelNo = 0;
            } else {
                mChannelNo = Integer.valueOf(temp);
            }

            temp = getValue(uriString, STREAMTYPE);

            if (temp.equals("")) {
                mStreamType = 0;
            } else {
                mStreamType = Integer.valueOf(temp);
            }

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    private String getValue(String inputText, String keyStr) {
        String result = "";

        if (inputText == null || keyStr == null || inputText.length() == 0
                || keyStr.length() == 0) {
            return result;
        }

        Pattern pattern = null;
        Matcher matcher = null;
        String[] tempStr = inputText.toLowerCase().replaceAll("\\s+", "")
                .split("[&;/|?]");

        for (String splitStr : tempStr) {
            CLog.e(getClass().getSimpleName(), "tempString1: " + splitStr);
            // keyStr goes into the regex unescaped, which works for the letter-only keys this
            // class passes.
            pattern = Pattern.compile("^" + keyStr + "=.+",
                    Pattern.DOTALL | Pattern.MULTILINE);

            matcher = pattern.matcher(splitStr);

            if (matcher.find()) {
                CLog.e(getClass().getSimpleName(), "tempString2: " + matcher.group());
                String tempStr2 = matcher.group();
                // The offset keyStr.length()+1 skips the key and "="; the loop has no break, so a
                // later matching piece overrides an earlier one.
                result = matcher.group().substring((keyStr.length() + 1), tempStr2.length());
            }
        }

        return result;
    }

    @Override
    public void liveStop() {
        try {
            // Failures, including a call with no live session, are only printed, so a second call
            // just prints the exception.
            stopNetSDKForLive();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        }
    }

    private void stopNetSDKForLive() throws DNetSDKException {
        checkNetSDKHandle();

        checkPlayIdForLive();

        // A failed SDK stop is only logged; mPlayId and the state are reset anyway, so the engine
        // treats the session as closed.
        if (!mHcNetSDK.NET_DVR_StopRealPlay(mPlayId)) {
            CLog.e(TAG, "mHcNetSDK NET_DVR_StopRealPlay failed!" +
                    "ErrorCode: " + mHcNetSDK.NET_DVR_GetLastError());
        }

        mPlayId = ERROR_ID;

        mNetSDKState = NETSDK_LIVE_STOP_STATE;
    }

    private void checkNetSDKHandle() throws DNetSDKException {
        if (null == mHcNetSDK) {
            throw new DNetSDKException("HcNetSDK handle failed!", 1000);
        }
    }

    private void checkPlayIdForLive() throws DNetSDKException {
        if (ERROR_ID == mPlayId) {
            throw new DNetSDKException("HcNetSDK PlayId Error!", 1000);
        }
    }

    private void checkPlayBackHandle() throws DNetSDKException {
        if (ERROR_HANDLE == mPlayBackHandler) {
            throw new DNetSDKException("HcNetSDK PlayId Error!", 1000);
        }
    }

    @Override
    public void playbackStart(Uri url) throws DNetSDKException {
        //初始化netsdk环境
        initialize();

        if (!parsePlaybackUrl(url.toString())) {
            throw new DNetSDKException("initialize(url) parse failed!", 1002);
        }

        // Both times must be present in the Uri; a missing one parses as 0, which
        // startNetSDKForPlayback rejects.
        startNetSDKForPlayback(mStartTime, mEndTime);
    }

    private void startNetSDKForPlayback(long startTime, long endTime) throws DNetSDKException {
        checkNetSDKHandle();

        // Times are epoch milliseconds (they feed Calendar.setTimeInMillis); both must be positive
        // and start must precede end, otherwise the call fails with code 1003.
        if (startTime <= 0L || endTime <= 0L || startTime >= endTime) {
            throw new DNetSDKException("StartTime and endTime error! " +
                    "StartTime: " + startTime + "EndTime: " + endTime, 1003);
        }

        NET_DVR_TIME struBegin = changeTimeToNetSDKTime(startTime);

        NET_DVR_TIME struEnd = changeTimeToNetSDKTime(endTime);

        if (struBegin == null || struEnd == null) {
            throw new DNetSDKException("startNetSDKForPlayback() StartTime and endTime error! ", 1003);
        }

        mPlayBackHandler = mHcNetSDK.NET_DVR_PlayBackByTime(mUserId, mChannelNo,
                struBegin, struEnd);

        if (ERROR_HANDLE == mPlayBackHandler) {
            throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackByTime failed!",
                    mHcNetSDK.NET_DVR_GetLastError());
        }

        // If this call or the start control below fails, mPlayBackHandler keeps the opened handle
        // while mNetSDKState stays as it was.
        if (!mHcNetSDK.NET_DVR_SetPlayDataCallBack(mPlayBackHandler, DNetSDKEngine.this)) {
            throw new DNetSDKException("mHcNetSDK  NET_DVR_SetPlayDataCallBack failed!",
                    mHcNetSDK.NET_DVR_GetLastError());
        }

        // start playback
        if (!mHcNetSDK.NET_DVR_PlayBackControl_V40(mPlayBackHandler,
                1, null, 0, null)) {
            throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackControl_V40 failed!",
                    mHcNetSDK.NET_DVR_GetLastError());
        }

        mNetSDKState = NETSDK_PLAYBACK_START_STATE;
    }

    /**
     * Same parsing as parseLiveUrl, except starttime and endtime are read as longs in place of
     * streamtype; mStreamType is left untouched.
     */
    private boolean parsePlaybackUrl(String uriString) {
        //滤除字符串中的空格
        uriString = uriString.replaceAll(" ", "");

        boolean result = false;

        try {
            String temp = getValue(uriString, USERID);

            if (temp.equals("")) {
                mUserId = 0;
            } else {
                mUserId = Integer.valueOf(temp);
            }

            temp = getValue(uriString, CHANNELNO);

            if (temp.equals("")) {
                mChannelNo = 0;
            } else {
                mChannelNo = Integer.valueOf(temp);
            }

            temp = getValue(uriString, STARTTIME);

            if (temp.equals("")) {
                mStartTime = 0L;
            } else {
                mStartTime = Long.valueOf(temp);
            }

            temp = getValue(uriString, ENDTIME);

            if (temp.equals("")) {
                mEndTime = 0L;
            } else {
                mEndTime = Long.valueOf(temp);
            }

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Splits epoch milliseconds into calendar fields in the device's default time zone and drops
     * the milliseconds; Calendar.MONTH counts from 0, hence the +1. Non-positive input returns
     * null.
     */
    private NET_DVR_TIME changeTimeToNetSDKTime(long time) {
        if (time <= 0L) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(time);

        NET_DVR_TIME loginNetTime = new NET_DVR_TIME();

        loginNetTime.dwYear = calendar.get(Calendar.YEAR);
        loginNetTime.dwMonth = calendar.get(Calendar.MONTH) + 1;
        loginNetTime.dwDay = calendar.get(Calendar.DATE);
        loginNetTime.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        loginNetTime.dwMinute = calendar.get(Calendar.MINUTE);
        loginNetTime.dwSecond = calendar.get(Calendar.SECOND);

        return loginNetTime;
    }

    @Override
    public void playbackStop() {
        // Any exception, such as having no open handle, is printed and swallowed.
        try {
            stopNetSDKForPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopNetSDKForPlayback() throws DNetSDKException {
        checkNetSDKHandle();

        checkPlayBackHandle();

        if (!mHcNetSDK.NET_DVR_StopPlayBack(mPlayBackHandler)) {
            CLog.e(TAG, "mHcNetSDK NET_DVR_StopPlayBack failed!" +
                    "ErrorCode: " + mHcNetSDK.NET_DVR_GetLastError());
        }

        // Reset even when the SDK stop fails, so a later playbackLocate or playbackStart opens a
        // fresh handle.
        mPlayBackHandler = ERROR_HANDLE;

        mNetSDKState = NETSDK_PLAYBACK_STOP_STATE;
    }

    @Override
    public void playbackResume() throws DNetSDKException {
        // These control methods need an open playback handle and throw with the SDK's last error
        // if the control call fails; none of them change mNetSDKState.
        checkNetSDKHandle();

        checkPlayBackHandle();

        if (!mHcNetSDK.NET_DVR_PlayBackControl_V40(mPlayBackHandler,
                4, null, 0, null)) {
            throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackControl_V40 Play Resume failed!",
                    mHcNetSDK.NET_DVR_GetLastError());
        }
    }

    @Override
    public void playbackPause() throws DNetSDKException {
        checkNetSDKHandle();

        checkPlayBackHandle();

        if (!mHcNetSDK.NET_DVR_PlayBackControl_V40(mPlayBackHandler,
                3, null, 0, null)) {
            throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackControl_V40 Play Pause failed!",
                    mHcNetSDK.NET_DVR_GetLastError());
        }
    }

    @Override
    public void playbackFast() throws DNetSDKException {
        checkNetSDKHandle();

        checkPlayBackHandle();

        if (!mHcNetSDK.NET_DVR_PlayBackControl_V40(mPlayBackHandler,
                5, null, 0, null)) {
            throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackControl_V40 Play Fast failed!",
                    mHcNetSDK.NET_DVR_GetLastError());
        }
    }

    @Override
    public void playbackSlow() throws DNetSDKException {
        checkNetSDKHandle();

        checkPlayBackHandle();

        if (!mHcNetSDK.NET_DVR_PlayBackControl_V40(mPlayBackHandler,
                6, null, 0, null)) {
            throw new DNetSDKException("mHcNetSDK  NET_DVR_PlayBackControl_V40 Play Slow failed!",
                    mHcNetSDK.NET_DVR_GetLastError());
        }
    }

    @Override
    public void playbackLocate(long locate) throws DNetSDKException {
        // locate is a millisecond offset from the parsed start time, not from the current
        // position: with mStartTime 1,000,000 and locate 60,000, playback reopens at 1,060,000 and
        // runs to mEndTime. An offset at or past mEndTime - mStartTime fails the start-before-end
        // check with code 1003, after the old session has already been stopped.
        if (mNetSDKState == NETSDK_PLAYBACK_START_STATE) {
            playbackStop();
        }

        long startTime = getLocationTime(locate);

        startNetSDKForPlayback(startTime, mEndTime);
    }

    @Override
    public void playbackLocate(long locate, Uri url) throws DNetSDKException {
        if (mNetSDKState == NETSDK_PLAYBACK_START_STATE) {
            playbackStop();
        }

        // Parsing first makes the new Uri's starttime and endtime the base and the limit for the
        // offset.
        if (!parsePlaybackUrl(url.toString())) {
            throw new DNetSDKException("initialize(url) parse failed!", 1002);
        }

        long startTime = getLocationTime(locate);

        startNetSDKForPlayback(startTime, mEndTime);
    }

    private long getLocationTime(long locate) {
        return mStartTime + locate;
    }

    @Override
    public int getPlaybackPosition() throws DNetSDKException {
        // Only the SDK handle is checked; with no playback open, mPlayBackHandler is -1 and
        // whatever the SDK returns for it is passed back.
        checkNetSDKHandle();

        return mHcNetSDK.NET_DVR_GetPlayBackPos(mPlayBackHandler);
    }

    /**
     * Packs year, month, day and hour as 4-byte big-endian ints into bytes 0-15 of a 24-byte
     * array, leaving bytes 16-23 zero; month 12, for example, becomes 0,0,0,12 at bytes 4-7. time
     * must be positive, because changeTimeToNetSDKTime returns null otherwise.
     */
    private byte[] changeTimeToByteArray(long time) {
        NET_DVR_TIME time2 = changeTimeToNetSDKTime(time);
        byte[] time3 = new byte[24];
        time3[0] = (byte) ((time2.dwYear >> 24) & 0xFF);
        time3[1] = (byte) ((time2.dwYear >> 16) & 0xFF);
        time3[2] = (byte) ((time2.dwYear >> 8) & 0xFF);
        time3[3] = (byte) (time2.dwYear & 0xFF);
        time3[4] = (byte) ((time2.dwMonth >> 24) & 0xFF);
        time3[5] = (byte) ((time2.dwMonth >> 16) & 0xFF);
        time3[6] = (byte) ((time2.dwMonth >> 8) & 0xFF);
        time3[7] = (byte) (time2.dwMonth & 0xFF);
        time3[8] = (byte) ((time2.dwDay >> 24) & 0xFF);
        time3[9] = (byte) ((time2.dwDay >> 16) & 0xFF);
        time3[10] = (byte) ((time2.dwDay >> 8) & 0xFF);
        time3[11] = (byte) (time2.dwDay & 0xFF);
        time3[12] = (byte) ((time2.dwHour >> 24) & 0xFF);
        time3[13] = (byte) ((time2.dwHour >> 16) & 0xFF);
        time3[14] = (byte) ((time2.dwHour >> 8) & 0xFF);
        time3[15] = (byte) (time2.dwHour & 0xFF);
        return time3;
    }

    @Override
    public boolean startRecord(String path, String name) {
        boolean result = false;

        // Besides an open session, recording needs a stream head captured from the callbacks,
        // which writeStreamHead checks.
        if (mNetSDKState != NETSDK_LIVE_START_STATE
                && mNetSDKState != NETSDK_PLAYBACK_START_STATE) {
            return result;
        }

        if (createRecordFile(path, name)) {
            if (writeStreamHead(mRecordFile)) {
                mRecordMark = true;

                result = true;
            } else {
                // The file created just above is deleted when the head cannot be written.
                removeRecordFile();
            }
        }

        return result;
    }

    @Override
    public void stopRecord() {
        // mRecordMark is cleared before teardown so processRecordData stops passing blocks to
        // writeStreamData; a second call does nothing.
        if (mRecordMark) {
            mRecordMark = false;

            stopWriteStreamData();
        }
    }

    /**
     * Shares the object lock with writeStreamData, so the converter or stream cannot be closed in
     * the middle of a write.
     */
    private synchronized void stopWriteStreamData() {
        if (mIsRtpStream) {
            if (-1 == mStreamConvertIndex ||
                    null == mStreamConvert) {
                return;
            }

            mStreamConvert.Stop(mStreamConvertIndex);

            mStreamConvert.Release(mStreamConvertIndex);

            // With the index back at -1, writeStreamData drops any further data in RTP mode.
            mStreamConvertIndex = -1;
        } else {
            try {
                if (mRecordFileOutputStream == null) {
                    return;
                }

                mRecordFileOutputStream.flush();

                mRecordFileOutputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both are nulled even if flush or close throws, which also keeps writeStreamData
                // from reopening the file.
                mRecordFileOutputStream = null;

                mRecordFile = null;
            }
        }
    }

    private boolean createRecordFile(String path, String name) {
        boolean result = false;

        if (path == null || path.equals("")
                || name == null || name.equals("")) {
            return result;
        }

        try {
            // An existing file is kept here; in the non-RTP case its contents are truncated when
            // writeStreamHead opens a FileOutputStream on it.
            mRecordFile = new File(path + File.separator + name);

            if (mRecordFile != null && !mRecordFile.exists()) {
                mRecordFile.createNewFile();
            }

            result = true;
        } catch (IOException e) {
            e.printStackTrace();

            mRecordFile = null;
        }

        return result;
    }

    private boolean writeStreamHead(File recordFile) {
        boolean result = false;

        if (recordFile == null || mStreamHeadDataBuffer == null) {
            return result;
        }

        // array() gives the whole backing array, which is exactly the head length because
        // processRecordData allocates the buffer with that size.
        byte[] streamHead = mStreamHeadDataBuffer.array();

        if (streamHead == null || streamHead.length == 0) {
            mStreamHeadDataBuffer = null;

            return result;
        }

        mIsRtpStream = isRtpPacket(streamHead);

        if (mIsRtpStream) {
            if (null == mStreamConvert) {
                return result;
            }

            // In this mode the converter is built from the head bytes and is given the file path
            // to write to; mRecordFileOutputStream is not opened.
            mStreamConvertIndex = mStreamConvert.Create(streamHead,
                    streamHead.length,
                    2);

            if (-1 == mStreamConvertIndex) {
                return result;
            }

            if (!mStreamConvert.Start(mStreamConvertIndex, null,
                    recordFile.getAbsolutePath())) {

                // A converter that fails to start is released and its index cleared, so
                // stopWriteStreamData has nothing left to stop.
                mStreamConvert.Release(mStreamConvertIndex);

                mStreamConvertIndex = -1;

                return result;
            }
        } else {
            try {
                if (mRecordFileOutputStream == null) {
                    mRecordFileOutputStream = new FileOutputStream(recordFile);
                }

                mRecordFileOutputStream.write(streamHead,
                        0, streamHead.length);
            } catch (Exception e) {
                e.printStackTrace();

                if (mRecordFileOutputStream != null) {
                    try {
                        mRecordFileOutputStream.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }

                mRecordFileOutputStream = null;

                // Dropping the head after a failed write means startRecord cannot succeed again
                // until a new head block arrives.
                mStreamHeadDataBuffer = null;

                return result;
            }
        }

        result = true;

        return result;
    }

    // the byte at offset 8 of the stream head marks an RTP stream
    private boolean isRtpPacket(byte[] streamHead) {
        return streamHead[8] == NETSDK_RTP_STREAM_MARK;
    }

    private void removeRecordFile() {
        try {
            if (mRecordFile != null) {
                mRecordFile.delete();

                mRecordFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live callback registered in startNetSDKForLive; the listener gets every block, including
     * stream heads, before recording handles it.
     */
    public void fRealDataCallBack(int lLiveHandle, int dataType,
                                  byte[] pDataBuffer, int dataSize) {
        if (null != mDataAndMessageListener) {
            mDataAndMessageListener.onDataCallback(dataType, pDataBuffer, dataSize);
        }

        processRecordData(dataType, pDataBuffer, dataSize);
    }

    /**
     * Playback callback registered in startNetSDKForPlayback, handled the same way as live data.
     */
    public void fPlayDataCallBack(int lLiveHandle, int dataType,
                                  byte[] pDataBuffer, int dataSize) {
        if (null != mDataAndMessageListener) {
            mDataAndMessageListener.onDataCallback(dataType, pDataBuffer, dataSize);
        }

        processRecordData(dataType, pDataBuffer, dataSize);
    }

    private void processRecordData(int dataType, byte[] data, int length) {
        // Null or empty blocks reach neither the stored head nor the recording.
        if (data == null || length == 0) {
            return;
        }

        switch (dataType) {
            // stream head
            case 1:
                // A new head replaces the previous one; copying the first length bytes means later
                // changes to data do not touch the stored head.
                mStreamHeadDataBuffer = ByteBuffer.allocate(length);

                for (int i = 0; i < length; i++) {
                    mStreamHeadDataBuffer.put(data[i]);
                }

                break;
            default:
                // Blocks are written only while recording is on; nothing is buffered before
                // startRecord.
                if (mRecordMark) {
                    writeStreamData(data, length);
                }

                break;
        }
    }

    /**
     * Returns false without writing when the target for the current mode is not open, or when a
     * write throws.
     */
    private synchronized boolean writeStreamData(byte[] data, int length) {
        boolean result = false;

        if (data == null || length <= 0) {
            return result;
        }

        if (mIsRtpStream) {
            if (null == mStreamConvert || -1 == mStreamConvertIndex) {
                return result;
            }

            mStreamConvert.InputData(mStreamConvertIndex, 0, data, length);

        } else {
            try {
                if (mRecordFile == null) {
                    return result;
                }

                if (mRecordFileOutputStream == null) {
                    mRecordFileOutputStream = new FileOutputStream(mRecordFile);
                }

                mRecordFileOutputStream.write(data, 0, length);
            } catch (Exception e) {
                e.printStackTrace();

                return result;
            }
        }

        result = true;

        return result;
    }

}
