/*
 * Plays a live stream from a Uri. A NetSDKEngine fetches the stream and a Player port decodes it
 * onto a SurfaceView. start() marks the start state and calls liveStart on the engine. The engine
 * then delivers packets to onDataCallback: a header packet (type 1) opens a fresh player port, and
 * every other packet is pushed in with bounded retries. When the first frame is displayed,
 * onDisplay sets mIsOnPlay and sends message 1, and capture, thumbnail, record, audio and OSD time
 * all require that flag. stop() undoes this in order: recording, engine, byte counter, player
 * port. Pause, resume, speed and position calls always throw code 2.
 */
package com.mobile.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.mobile.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * MediaPlayer 实时预览播放控制类
 */
class Live extends MediaPlayer implements DataAndMessageCallback, PlayerCallBack.PlayerDisplayCB
{
	
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Sentinel for "no player port open". checkPlayerHandle throws code 4 while mPlayerPort holds
	 * it, and closePlayer and a failed setStreamOpenMode put it back.
	 */
	protected final int ERROR_HANDLE = -1;
	
	/**
	 * Number of inputData attempts per packet. Each failed attempt sleeps WAITTING_TIME ms, so one
	 * packet can block for up to 15 * 10 = 150 ms before it is dropped.
	 */
	private final int INPUT_STREAM_TIME = 15;
	
	private final String THUMBNAILDIR = "thumbnails";
	
	private final String NOT_SUPPORTED_OPERATION = "Not supported operation!";
	
	//Thumbnail picture width and height
	private final int THUMBNAIL_PICTURE_WIDTH = 88;
	private final int THUMBNAIL_PICTURE_HEIGHT = 72;
	
	//MediaPlayer state define
	protected final int MEDIAPLAYER_STATE_STATE = 0; // started
	/**
	 * The start/stop pair only guards start() and stop(). Whether frames are actually showing is
	 * tracked separately by mIsOnPlay.
	 */
	protected final int MEDIAPLAYER_STOP_STATE = 1; // stopped
	
	//Libplayer buffer size
	private final int MEDIAPLAYER_BUFFER_CAPACITY = 5 * 1024 * 1024;
	
	/**
	 * JPEG quality passed to Bitmap.compress for thumbnails, on its 0 to 100 scale.
	 */
	private final int PICTURE_QUALITY = 100;
	
	//Waitting time
	protected final int WAITTING_TIME = 10;
	
	//Player port
	protected int mPlayerPort = ERROR_HANDLE;
	
	/**
	 * Attempts left for the packet now being fed in. It is a field rather than a local, so a
	 * packet abandoned by a stop or surface-destroy break leaves the count where it was for the
	 * next packet.
	 */
	private int mStreamInputTimes = INPUT_STREAM_TIME;
	
	//Live uri
	private Uri mUri = null;
	
	//Player handle
	protected Player mPlayerHandle = null;
	
	//Play view
	private SurfaceView mPlayerView = null;
	
	//MediaPlayer state parameter
	protected int mMediaPlayerState = MEDIAPLAYER_STOP_STATE;
	
	//Play flag
	protected boolean mIsOnPlay = false;
	
	//Surface destroy mark
	private boolean mPlayerSurfaceDestroyMark = false;
	
	//Picture size
	private int mPictureSize = 0;
	
	//Stream rate
	private long mStreamDataBlock = 0L;
	
	/**
	 * Last thumbnail file created. captureThumbnailPicture returns it, and it is set back to null
	 * when creating or writing the file fails.
	 */
	private File mPicThumbnailFile = null;
	
	/**
	 * Last capture target file. writePictureToFile and removePictureFile delete it and set it to
	 * null on failure.
	 */
	private File mPictureFile = null;
	
	//Net SDK
	protected NetSDKEngine mNetSDKEngine = null;
	
	//Message callback
	protected MediaPlayerMessageCallback mMessageCallback = null;
	
	//First frame drawn or not
	protected boolean mIsFirstFrameDraw = false;
	
	/**
	 * Volatile so that a true written by stop() is seen by the retry loop in processStreamData,
	 * even when that loop runs on another thread.
	 */
	protected volatile boolean mIsProcessStop = false;

	/**
	 * Constructor, initialize parameter
	 * 
	 * @param uri
	 * @throws MediaPlayerException
	 */
	protected Live(Uri uri) throws MediaPlayerException
	{
		initialize(uri);
	}
	
	/**
	 * 初始化参数，获取player句柄，设置数据和消息回调
	 * @param uri
	 * @throws MediaPlayerException
	 */
	private void initialize(Uri uri) throws MediaPlayerException
	{
		// A null Uri fails with code 6 before any field is assigned.
		if (null == uri)
		{
			CLog.d(TAG, "initialize() null == uri");
			throw new MediaPlayerException("initialize() Uri is null!", 6);
		}
		
		mUri = uri;
		
		// Handle share
		mPlayerHandle = Player.getInstance();
		if (null == mPlayerHandle)
		{
			throw new MediaPlayerException("initialize() Player handle is null!", 3);
		}
		
		// The engine is created here so that its listener is registered before any start.
		// stopNetSDK later drops it, and startNetSDK builds a replacement.
		mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(uri);
		
		// Throws code 5 if the factory returned no engine for this Uri.
		checkNetSDKHandle();
		mNetSDKEngine.setDataAndMessageListener(this);
		
		CLog.d(TAG, "initialize() success");
	}
	
	/** 
	 * Start play
	 * 
	 * @param surfaceView
	 * @throws MediaPlayerException 
	 * @throws PNetSDKException 
	 * @throws DNetSDKException 
	 */
	@Override
	public synchronized void start(SurfaceView surfaceView) throws DNetSDKException, MediaPlayerException, PNetSDKException
	{
		// Only a stopped player can start. A second start while running returns quietly instead of
		// throwing.
		if (!checkIsStopState())
		{
			CLog.e(TAG, "start(), not stop state");
			return;
		}
		
		// Clears the stop flag left by an earlier stop(); otherwise the retry loop in
		// processStreamData would exit at once.
		mIsProcessStop = false;
		// Start state is set before the checks, so every failure path below has to call
		// setStopState to make start() callable again.
		setStartState();
		
		if(surfaceView == null)
		{
			setStopState();
			CLog.e(TAG, "start(), live start failed");
			throw new MediaPlayerException("start() live start failed!", 1);
		}
		
		// Kept for openPlayer, which takes this view's holder once the stream header arrives.
		mPlayerView = surfaceView;
		
		try
		{
			startNetSDK();
		}
		catch(DNetSDKException e)
		{
			// On any startup failure the state goes back to stop, so a later start() can retry.
			// stopCheckThread is a hook that does nothing in this class.
			setStopState();
			stopCheckThread();
			throw e;
		}
		catch(PNetSDKException e)
		{
			setStopState();
			stopCheckThread();
			throw e;
		}
		catch(MediaPlayerException e)
		{
			setStopState();
			stopCheckThread();
			throw e;
		}
	}
	
	/**
	 * This overload stores the Uri before the state check. Even a call ignored in start state
	 * therefore changes the Uri that the next startNetSDK passes to liveStart.
	 */
	@Override
	public void start(SurfaceView surfaceView, Uri uri) throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException
	{
		mUri = uri;
		
		if (!checkIsStopState())
		{
			return;
		}
		
		mIsProcessStop = false;
		setStartState();
		
		if(surfaceView == null)
		{
			setStopState();
			throw new MediaPlayerException("start() live start failed!", 1);
		}
		
		mPlayerView = surfaceView;
		
		try
		{
			startNetSDK();
		}
		catch(DNetSDKException e)
		{
			setStopState();
			stopCheckThread();
			throw e;
		}
		catch(PNetSDKException e)
		{
			setStopState();
			stopCheckThread();
			throw e;
		}
		catch(MediaPlayerException e)
		{
			setStopState();
			stopCheckThread();
			throw e;
		}
	}
	
	protected void startNetSDK() throws DNetSDKException, PNetSDKException, MediaPlayerException
	{
		// stopNetSDK drops the engine, so a start after a stop makes a new one for mUri.
		if (null == mNetSDKEngine)
		{
			mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(mUri);
			checkNetSDKHandle();
			mNetSDKEngine.setDataAndMessageListener(this);
		}
		checkNetSDKHandle();
		// Data then flows back through onDataCallback, because this object is the engine's
		// registered listener.
		mNetSDKEngine.liveStart(mUri);
	}
	
	/** 
	 * Stop play
	 */
	@Override
	public synchronized void stop()
	{
		// The flag is raised before the state check and before anything is torn down, so a packet
		// stuck in the retry loop stops being fed.
		mIsProcessStop = true;
		if (!checkIsStopState())
		{
			// Order matters. stopRecord needs both the engine and mIsOnPlay, so it must run before
			// stopNetSDK drops the engine and before mIsOnPlay is cleared; otherwise its checks
			// throw and the error is only printed.
			stopRecord();
			stopNetSDK();
			cleanStreamRate();
			closePlayer();
			mIsOnPlay = false;
			setStopState();
		}
	}
	
	/**
	 * Failures are printed, not thrown, so stop() always runs to the end.
	 */
	protected void stopNetSDK()
	{
		try
		{
			checkNetSDKHandle();
			mNetSDKEngine.liveStop();
			// From here on checkNetSDKHandle throws code 5 until startNetSDK makes a new
			// engine.
			mNetSDKEngine = null;
		}
		catch (MediaPlayerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 实时预览不能暂停，直接抛出异常
	 */
	@Override
	public void resume() throws MediaPlayerException, DNetSDKException, PNetSDKException, PlayerException
	{
		throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
	}

	/**
	 * 实时预览不能暂停，直接抛出异常
	 */
	@Override
	public void pause() throws MediaPlayerException, PlayerException, DNetSDKException, PNetSDKException
	{
		throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
	}

	/**
	 * Create play view surface
	 */
	@Override
	public void createViewSurface(SurfaceHolder mainSurface) throws PlayerException, MediaPlayerException
	{
		// Clearing the mark lets processStreamData resume feeding data.
		mPlayerSurfaceDestroyMark = false;
		
		// Throws code 3 or 4 until a stream header has opened a player port.
		checkPlayerHandle();
		
		mPlayerHandle.setVideoWindow(mPlayerPort, 0, mainSurface);
		// Binds the same holder as display region 0. A false return here becomes a PlayerException
		// carrying the player's last error code.
		if (!mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, mainSurface, 1))
		{
			throw new PlayerException("player setDisplayRegion failed and ErrorCode: ", 
					                          mPlayerHandle.getLastError(mPlayerPort));
		}
	}

	/**
	 * Destroy play view surface
	 */
	@Override
	public void destroyViewSurface()
	{
		// The mark is set first, and is set even if the player calls below fail, so the feeding
		// loop stops before the window is detached.
		mPlayerSurfaceDestroyMark = true;
		
		try
		{
			checkPlayerHandle();
			mPlayerHandle.setVideoWindow(mPlayerPort, 0, null);
			mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, null, 1);
		}
		catch (MediaPlayerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 实时预览不能快进，直接抛出异常
	 */
	@Override
	public void fast() throws MediaPlayerException, DNetSDKException, PNetSDKException
	{
		throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
	}

	/**
	 * 实时预览不能慢进，直接抛出异常
	 */
	@Override
	public void slow() throws MediaPlayerException, DNetSDKException, PNetSDKException
	{
		throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
	}

	/**
	 * 实时预览不能设置播放位置，直接抛出异常
	 * @param value
	 * @throws MediaPlayerException 
	 */
	@Override
	public void setPlayPosition(float value) throws MediaPlayerException
	{
		throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
	}

	/**
	 * 实时预览不能获取播放位置，直接抛出异常
	 * @return
	 * @throws MediaPlayerException 
	 * @throws DNetSDKException 
	 */
	@Override
	protected float getPlayPosition() throws MediaPlayerException, DNetSDKException
	{
		throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
	}

	/**
	 * Get on screen display time(OSD time)
	 * 
	 * @return
	 * @throws PlayerException 
	 * @throws MediaPlayerException 
	 */
	@Override
	public Calendar getOSDTime() throws MediaPlayerException, PlayerException
	{
		// OSD time needs a displayed frame and an open port. Otherwise this throws code 19, 3 or
		// 4.
		checkIsOnPlay();
		checkPlayerHandle();
		
		Player.MPSystemTime systemTime = new Player.MPSystemTime();
		boolean ret = mPlayerHandle.getSystemTime(mPlayerPort, systemTime);
		if (!ret)
		{
			throw new PlayerException("getSystemTime() failed!", mPlayerHandle.getLastError(mPlayerPort));
		}
		
		// Calendar.getInstance starts from the current time in the default zone, and every field
		// from year down to milliseconds is then overwritten.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, systemTime.year);
		// Maps a 1-based month onto Calendar's zero-based MONTH; for example, 3 becomes 2 (MARCH).
		calendar.set(Calendar.MONTH, (systemTime.month - 1));
		calendar.set(Calendar.DAY_OF_MONTH, systemTime.day);
		calendar.set(Calendar.HOUR_OF_DAY, systemTime.hour);
		calendar.set(Calendar.MINUTE, systemTime.min);
		calendar.set(Calendar.SECOND, systemTime.sec);
		calendar.set(Calendar.MILLISECOND, systemTime.ms);
		
		return calendar;
	}

	/**
	 * 
	 * @param picPath
	 * @param picName
	 * @throws PlayerException 
	 * @throws MediaPlayerException 
	 */
	@Override
	public synchronized void capture(String picPath, String picName) throws PlayerException, MediaPlayerException
	{
		// Error codes: 19 if no frame is showing, 13 if the snapshot is empty, 9 if the file can't
		// be created, 10 if writing fails. picName is used as given.
		checkIsOnPlay();

		byte[] pictureData = getPictureOnJPEG();
		if (pictureData == null || pictureData.length == 0)
		{
			throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
		}
			
		//create file
		if (!createPictureFile(picPath, picName))
		{
			throw new MediaPlayerException("MediaPlayer capture failed!", 9);
		}
		
		//write data
		if (!writePictureToFile(pictureData, pictureData.length))
		{
			// Deletes the empty or partial file so a failed capture leaves nothing behind.
			removePictureFile();
			throw new MediaPlayerException("MediaPlayer capture failed!", 10);
		}
	}
	
	/**
	 * 获取并保存主窗口截图
	 * 
	 * @param picThumbPath
	 * @param picThumbName
	 * 
	 * @throws PlayerException
	 * @throws MediaPlayerException
	 */
	@Override
	public synchronized File captureThumbnailPicture(String picThumbPath, String picThumbName) throws PlayerException, MediaPlayerException
	{
		// Follows the same steps as capture, with codes 13, 11 and 12. The full JPEG is shrunk to
		// 88x72 before saving.
		checkIsOnPlay();
		
		byte[] pictureData = getPictureOnJPEG();
		if (pictureData == null || pictureData.length == 0)
		{
			throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
		}
			
		//create file
		if (!createThumbnailFile(picThumbPath, picThumbName))
		{
			throw new MediaPlayerException("MediaPlayer capture thumbail pic failed!", 11);
		}
		
		//write data
		if (!writeThumbnailPictureToFile(pictureData, pictureData.length))
		{
			removeThumbnailFile();
			throw new MediaPlayerException("MediaPlayer capture thumbail pic write failed!", 12);
		}
		
		return mPicThumbnailFile;
	}
	
	/**
	 * 获取player抓拍的jpg数据，字节类型
	 * @return
	 * @throws PlayerException
	 * @throws MediaPlayerException
	 */
	private byte[] getPictureOnJPEG() throws PlayerException, MediaPlayerException
	{
		// The buffer is sized width * height * 3 as a ceiling for the JPEG output. An unknown size
		// or an out-of-memory error yields an empty array, which callers report as code 13.
		checkPlayerHandle();
		byte[] picture = new byte[0];

		int pictureSize = getPictureSize();
		if (pictureSize <= 0)
		{
			return picture;
		}
		else
		{
			try
			{
				// A 1920x1080 frame gives 6,220,800 bytes here.
				picture = new byte[pictureSize];
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
				return new byte[0];
			}
			
			Player.MPInteger pictureSizeOnJPEG = new Player.MPInteger();
			// getJPEG fills picture and writes the real JPEG length into pictureSizeOnJPEG.
			if (!mPlayerHandle.getJPEG(mPlayerPort, picture, pictureSize, pictureSizeOnJPEG))
			{
				throw new PlayerException("getPictureOnJPEG() Player getJPEG failed!", 
						                          mPlayerHandle.getLastError(mPlayerPort));
			}
			
			int sizeOnJPEG = pictureSizeOnJPEG.value;
			if (sizeOnJPEG <= 0)
			{
				return new byte[0];
			}
			else
			{
				// wrap(picture, 0, n) gives position 0 and limit n, so get() below copies exactly
				// the first n bytes.
				ByteBuffer byteBuffer = ByteBuffer.wrap(picture, 0, sizeOnJPEG);
				if (byteBuffer == null)
				{
					picture = new byte[0];
				}
				else
				{
					// Keep only the JPEG bytes, not the whole raw-sized buffer
					picture = new byte[sizeOnJPEG];
					byteBuffer.get(picture);
				}
			}
		}
		
		return picture;
	}
	
	/**
	 * Also stores the result in mPictureSize, which getThumbailBitmap uses for its sample size.
	 * getPictureOnJPEG must therefore run before any thumbnail is decoded.
	 */
	private int getPictureSize() throws PlayerException, MediaPlayerException
	{
		checkPlayerHandle();
		Player.MPInteger picWidth = new Player.MPInteger();
		Player.MPInteger picHeight = new Player.MPInteger();
		if (!mPlayerHandle.getPictureSize(mPlayerPort, picWidth, picHeight))
		{
			throw new PlayerException("Player getPictureSize failed!", 
					                          mPlayerHandle.getLastError(mPlayerPort));
		}
		
		// Three bytes per pixel; for example, 704x576 gives 1,216,512.
		mPictureSize = picWidth.value * picHeight.value * 3;
		
		return mPictureSize;
	}
	
	/**
	 * Returns the absolute path, or "" for a null or empty path or on an exception. mkdir creates
	 * only the last directory level.
	 */
	private String createFileDir(String path)
	{
		String picPath = "";
		if (path == null || path.equals(""))
		{
			return picPath;
		}
		
		try
		{
			File picPathFile = new File(path);
			if (picPathFile == null)
			{
				return picPath;
			}
			
			if (!picPathFile.exists())
			{
				picPathFile.mkdir();
			}
			
			Log.e(TAG, "Picture path: " + path);
			picPath = picPathFile.getAbsolutePath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return picPath;
	}
	
	private String getFileName(String name)
	{
		Calendar nowTime = Calendar.getInstance();
		if (nowTime == null)
		{
			return "";
		}
		
		// Produces 17 digits (year, month with Calendar's zero base shifted up by one, day, hour,
		// minute, second, millisecond), then "_" and the name.
		String date = String.format("%04d%02d%02d%02d%02d%02d%03d", nowTime.get(Calendar.YEAR), 
                (nowTime.get(Calendar.MONTH) + 1), nowTime.get(Calendar.DAY_OF_MONTH), 
                nowTime.get(Calendar.HOUR_OF_DAY), nowTime.get(Calendar.MINUTE), nowTime.get(Calendar.SECOND), 
                nowTime.get(Calendar.MILLISECOND));
		
		StringBuilder stringBuilder = new StringBuilder(date);
		stringBuilder.append("_");
		stringBuilder.append(name);
		return stringBuilder.toString();
	}
	
	/**
	 * Returns false for null or empty arguments or an unusable directory. An existing file is
	 * reused; its content is replaced later when the output stream opens it.
	 */
	private boolean createPictureFile(String picPath, String picName)
	{
		if (picPath == null || picName == null || picPath.equals("") || picName.equals(""))
		{
			return false;
		}
		
		boolean created = false;
		String path = createFileDir(picPath);
		if (path == null || path.equals(""))
		{
			return false;
		}
		
		try
		{
			mPictureFile = new File(path + File.separator + picName);
			if (mPictureFile != null)
			{
				if (!mPictureFile.exists())
				{
					mPictureFile.createNewFile();
				}
			}
			
			created = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mPictureFile = null;
		}
		
		return created;
	}
	
	private void removePictureFile()
	{
		try
		{
			if (mPictureFile != null)
			{
				mPictureFile.delete();
				mPictureFile = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private boolean createThumbnailFile(String picThumbPath, String picThumbName)
	{
		if (picThumbPath == null || picThumbName == null || picThumbPath.equals("") || picThumbName.equals(""))
		{
			return false;
		}
		
		boolean created = false;
		// createFileDir already made the last directory level; mkdirs below also creates any
		// missing parents.
		String path = createFileDir(picThumbPath);
		if (path == null || path.equals(""))
		{
			return false;
		}
		
		try
		{
			File dir = new File(path);
			if(dir == null)
			{
				return false;
			}
			if(false == dir.exists())
			{
				dir.mkdirs();
			}
			mPicThumbnailFile = new File(dir.getAbsolutePath() + File.separator + picThumbName);
			if(mPicThumbnailFile != null)
			{
				if(!mPicThumbnailFile.exists())
				{
					mPicThumbnailFile.createNewFile();
				}
			}
			
			created = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mPicThumbnailFile = null;
		}
		
		return created;
	}
	
	private void removeThumbnailFile()
	{
		try
		{
		    if (mPicThumbnailFile != null)
		    {
		    	mPicThumbnailFile.delete();
		    	mPicThumbnailFile = null;
		    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * On any write error the file is deleted and mPictureFile set to null. The removePictureFile
	 * call in capture then finds nothing left to do.
	 */
	private boolean writePictureToFile(byte[] data, int size)
	{
		if (data == null || size <= 0)
		{
			return false;
		}
		
		boolean written = false;
		
		//Picture is valid or not
		if (mPictureFile == null)
		{
			return false;
		}
		
		try
		{
			if (!mPictureFile.exists())
			{
				mPictureFile.createNewFile();
			}
			
			Log.e(TAG, "mPicPath: " + mPictureFile.getAbsolutePath());
			// FileOutputStream truncates an existing file, and the finally block closes the stream
			// even when write or flush throws.
			FileOutputStream fos = new FileOutputStream(mPictureFile);
			try
			{
				fos.write(data, 0, size);
				fos.flush();
			}
			finally
			{
				fos.close();
			}
			
			written = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			mPictureFile.delete();
			mPictureFile = null;
		}
		
		return written;
	}
	
	private boolean writeThumbnailPictureToFile(byte[] data, int size)
	{
		if (data == null || size <= 0)
		{
			return false;
		}
		
		if (mPicThumbnailFile == null)
		{
			return false;
		}
		
		boolean written = false;
		// The bitmap is decoded and scaled before the file is opened, so an undecodable snapshot
		// returns false without writing anything.
		Bitmap mThumbailBitmap = getThumbailBitmap(data, size);
		
		if (mThumbailBitmap == null)
		{
			return false;
		}
		else
		{
			try
			{
				FileOutputStream fos = new FileOutputStream(mPicThumbnailFile);
				try
				{
					mThumbailBitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fos);
					fos.flush();
				}
				finally
				{
					fos.close();
				}
				
				written = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Deletes the thumbnail file and sets the field to null, so
				// captureThumbnailPicture returns no half-written file.
				removeThumbnailFile();
			}
		}
		
		return written;
	}
	
	private Bitmap getThumbailBitmap(byte[] data, int size)
	{
		if (data == null || data.length <= 0)
		{
			return null;
		}
		
		Bitmap thumbailBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Sample size relative to an 88x72 RGB thumbnail (88 * 72 * 3 = 19008 bytes)
		options.inSampleSize = (int)Math.abs(Math.sqrt(mPictureSize / 19008) - 0.5);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, size, options), 
				THUMBNAIL_PICTURE_WIDTH, THUMBNAIL_PICTURE_HEIGHT, true);
		if (scaledBitmap != null)
		{
			thumbailBitmap = scaledBitmap;
		}
		
		return thumbailBitmap;
	}

	/**
	 * Start record
	 * 
	 * @param videoPath
	 * @param videoName
	 * @throws MediaPlayerException 
	 */
	@Override
	public void startRecord(String videoPath, String videoName) throws MediaPlayerException
	{
		// Recording is done by the engine, not the player. A false return from the engine becomes
		// code 8.
		checkIsOnPlay();

		checkNetSDKHandle();
		if (!mNetSDKEngine.startRecord(videoPath, videoName))
		{
			throw new MediaPlayerException("startRecord() NetSDKEngine start record failed!, ", 8);
		}
	}

	/**
	 * Stop record
	 */
	@Override
	public void stopRecord()
	{
		// Errors are printed and swallowed, so this does nothing when no frame has been shown or
		// the engine is gone.
		try
		{
			checkIsOnPlay();
			checkNetSDKHandle();
			mNetSDKEngine.stopRecord();
		}
		catch (MediaPlayerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Start sound
	 * 
	 * @throws PlayerException 
	 * @throws MediaPlayerException 
	 */
	@Override
	public void startAudio() throws PlayerException, MediaPlayerException
	{
		checkIsOnPlay();
		checkPlayerHandle();
		
		if (!mPlayerHandle.playSound(mPlayerPort))
		{
			throw new PlayerException("startAudio(): Player playSound failed!", 
					                          mPlayerHandle.getLastError(mPlayerPort));
			
		}
	}

	/**
	 * Stop sound
	 * 
	 */
	@Override
	public void stopAudio()
	{
		try
		{
			checkIsOnPlay();
			checkPlayerHandle();
			
			// stopSound takes no port, unlike playSound, and a failure is only logged.
			if (!mPlayerHandle.stopSound())
			{
				CLog.e(TAG, "stopAudio() Player stop Audio failed!");
			}
		}
		catch (MediaPlayerException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Get stream rate
	 * 
	 * @return
	 */
	@Override
	public long getStreamRate()
	{
		// Returns total bytes received since the last reset by stop(), not a rate. A rate comes
		// from sampling twice; for example, 500000 then 750000 one second apart gives 250000
		// bytes/s.
		return mStreamDataBlock;
	}
	
	@Override
	public int getState()
	{
		// Returns 1 once a frame has been displayed and 0 after stop() or before the first frame.
		// It does not depend on mMediaPlayerState.
		return mIsOnPlay == true ? 1:0;
	}
	
	protected boolean checkIsStartState()
	{
		return (mMediaPlayerState == MEDIAPLAYER_STATE_STATE);
	}
	
	protected void setStartState()
	{
		mMediaPlayerState = MEDIAPLAYER_STATE_STATE;
	}
	
	protected boolean checkIsStopState()
	{
		return (mMediaPlayerState == MEDIAPLAYER_STOP_STATE);
	}
	
	protected void setStopState()
	{
		mMediaPlayerState = MEDIAPLAYER_STOP_STATE;
	}
	
	protected void checkIsOnPlay() throws MediaPlayerException
	{
		if (!mIsOnPlay)
		{
			throw new MediaPlayerException("MediaPlayer is not Open.", 19);
		}
	}
	
	protected boolean checkIsSurfaceDestroy()
	{
		return mPlayerSurfaceDestroyMark;
	}
	
	/**
	 * Code 3 means no player instance; code 4 means no port opened yet or the port was already
	 * closed.
	 */
	protected void checkPlayerHandle() throws MediaPlayerException
	{
		if (null == mPlayerHandle)
		{
			throw new MediaPlayerException("Player Handle is null!", 3);
		}
		
		if (ERROR_HANDLE == mPlayerPort)
		{
			throw new MediaPlayerException("Player Port error!", 4);
		}
	}
	
	protected void checkNetSDKHandle() throws MediaPlayerException
	{
		if (null == mNetSDKEngine)
		{
			throw new MediaPlayerException("NetSDKEngine is null!", 5);
		}
	}

	@Override
	public void setMessageCallback(MediaPlayerMessageCallback messageCallback) throws MediaPlayerException
	{
		// A null callback is logged but still stored, which clears the callback. Every use checks
		// for null first.
		if (null == messageCallback)
		{
			CLog.e(TAG, "setMessageCallback() messageCallback is null!");
		}
		
		mMessageCallback = messageCallback;
	}

	@Override
	public void onDataCallback(int type, byte[] data, int size)
	{
		processData(type, data, size);
	}
	
	protected void processData(int type, byte[] data, int size)
	{
		// Count received bytes for the stream rate
		mStreamDataBlock += size;
		
		switch (type)
		{
		case 1: // stream header
			if (!processStreamHeader(data, size))
			{
				// The field is read once into a local, so a concurrent setMessageCallback(null)
				// between the check and the call can't cause a null dereference. Message 2 reports
				// a header failure.
				MediaPlayerMessageCallback messageCallback = mMessageCallback;
				if (messageCallback != null)
				{
					messageCallback.onMessageCallback(2, 0, 0);
				}
				
				CLog.e(TAG, "MediaPlayer Header failed!");
				return;
			}
			else
			{
				CLog.e(TAG, "MediaPlayer Header success!");
			}
			
			break;
		default:
			processStreamData(data, size);
			
			break;
		}
	}
	
	/**
	 * A new header first closes any open port, so a restarted stream reopens the player. Clearing
	 * mIsFirstFrameDraw makes the next displayed frame send message 1 again; mIsOnPlay is not
	 * cleared here.
	 */
	protected boolean processStreamHeader(byte []data, int size)
	{
		boolean ret = false;
		
		if (ERROR_HANDLE != mPlayerPort)
		{
			closePlayer();
		}
		
		if (openPlayer(data, size, 0))
		{
			// Reset first frame draw mark
			mIsFirstFrameDraw = false;
			ret = true;
		}
		
		return ret;
	}
	
	protected boolean openPlayer(byte []data, int size, int streamMode)
	{
		boolean success = false;
		
		// Calls run in a fixed order: get a port, set the open mode, open the stream with the
		// header and a 5 MiB buffer, register the display callback, then play on the surface.
		// Failures after getPort keep mPlayerPort, except setStreamOpenMode, so the next header or
		// stop() releases it through closePlayer.
		if (null == data || size == 0)
		{
			CLog.e(TAG, "openPlayer() Stream data error");
			return success;
		}
		
		if (null == mPlayerHandle)
		{
			CLog.e(TAG, "openPlayer(): Player handle is null!");
			return success;
		}
		
		mPlayerPort = mPlayerHandle.getPort();
		if (ERROR_HANDLE == mPlayerPort)
		{
			CLog.e(TAG, "openPlayer(): Player port error!");
			return success;
		}
		
		if (!mPlayerHandle.setStreamOpenMode(mPlayerPort, streamMode))
		{
			int errorCode = mPlayerHandle.getLastError(mPlayerPort);
			// The port is freed and the sentinel restored, because nothing later would close this
			// half-opened port.
			mPlayerHandle.freePort(mPlayerPort);
			mPlayerPort = ERROR_HANDLE;
			CLog.e(TAG, "openPlayer(): Player setStreamOpenMode failed!" + errorCode);
			return success;
		}
		
		if (!mPlayerHandle.openStream(mPlayerPort, data, size, MEDIAPLAYER_BUFFER_CAPACITY))
		{
			CLog.e(TAG, "openPlayer() mPlayerHandle.openStream failed!" 
                       + "Port: " + mPlayerPort + "ErrorCode: " + mPlayerHandle.getLastError(mPlayerPort));
			return success;
		}
		
		// Display callback reports when the first frame is drawn
		if (!mPlayerHandle.setDisplayCB(mPlayerPort, this))
		{
			CLog.e(TAG, "openPlayer() mPlayerHandle.setDisplayCB() failed!");
			return success;
		}
		
		// mPlayerView is the view saved by start(), whose null check runs before any data can
		// arrive.
		SurfaceHolder mainSurface = mPlayerView.getHolder();
		if (null == mainSurface)
		{
			CLog.e(TAG, "openPlayer() mPlayer mainSurface is null!");
			return success;
		}
		
		if (!mPlayerHandle.play(mPlayerPort, mainSurface))
		{
			CLog.e(TAG, "openPlayer() mPlayerHandle.play failed!" 
                       + "Port: " + mPlayerPort + "PlayView Surface: " + mainSurface);
			return success;
		}

		success = true;
		
		return success;
	}
	
	protected void closePlayer()
	{
		try
		{
			// With no open port this throws, and the error is only printed, so closing twice is
			// harmless. Stop, closeStream and freePort each run even if an earlier one fails, and
			// the port is reset regardless.
			checkPlayerHandle();
			if (!mPlayerHandle.stop(mPlayerPort))
			{
				CLog.e(TAG, "closePlayer(): Player stop  failed!");
			}
			
			if (!mPlayerHandle.closeStream(mPlayerPort))
			{
				CLog.e(TAG, "closePlayer(): Player closeStream  failed!");
			}
			
			if (!mPlayerHandle.freePort(mPlayerPort))
			{
				CLog.e(TAG, "closePlayer(): Player freePort  failed!");
			}
			
			mPlayerPort = ERROR_HANDLE;
		}
		catch (MediaPlayerException e)
		{
			e.printStackTrace();
		}
	}
	
	protected void processStreamData(byte []data, int size)
	{
		if (null == data || size == 0)
		{
			CLog.e(TAG, "processStreamData() Stream data error");
			
			return;
		}
		
		// Retry input while the player buffer is full, up to INPUT_STREAM_TIME times
		while(true)
		{
			if(mIsProcessStop)
			{
				break;
			}
			
			//when surface destroy,stop InputData
			if (checkIsSurfaceDestroy())
			{
				break;
			}
			
			try
			{
				checkPlayerHandle();
			}
			catch (MediaPlayerException e)
			{
				e.printStackTrace();
				return;
			}
			if (!mPlayerHandle.inputData(mPlayerPort, data, size))
			{
				mStreamInputTimes--;
				sleep(WAITTING_TIME);
				if (mStreamInputTimes > 0)
				{
					continue;
				}
			}
			
			mStreamInputTimes = INPUT_STREAM_TIME;
			
			return;
		}
	}
	
	/**
	 * An interrupt is printed and not rethrown, and Thread.sleep clears the thread's interrupt
	 * status when it throws.
	 */
	protected void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Only messageId is passed on; width and pixel are dropped and both extra arguments are always
	 * 0.
	 */
	@Override
	public void onMessageCallback(int messageId, int width, byte[] pixel)
	{
		if (mMessageCallback != null)
		{
			mMessageCallback.onMessageCallback(messageId, 0, 0);
		}
	}
	
	private void cleanStreamRate()
	{
		mStreamDataBlock = 0;
	}
	
	// Stop the check thread, subclass should finish it.
	public void stopCheckThread()
	{
		
	}

	@Override
	public void onDisplay(int width, byte[] pixel, int format, int timestamp, int port1, int port2, int placeholder, int samplingRate)
	{
		// Only the first frame after each header acts: it marks playback live and sends message 1.
		// Later frames return at once.
		if (!mIsFirstFrameDraw)
		{
			mIsFirstFrameDraw = true;
			// Real stream on play
			mIsOnPlay = true;
			if (mMessageCallback != null)
			{
				mMessageCallback.onMessageCallback(1, 0, 0);
			}
		}
	}
}
