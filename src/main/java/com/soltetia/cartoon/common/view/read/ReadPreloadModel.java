/*
 * Preloads comic pages in the background, one at a time, starting at a given index of a page list.
 * startPreload runs preloadFrom on a new HandlerThread after a one-second delay. Pages already on
 * disk or in the image loader's disk cache are reported to the listener and skipped. The first
 * missing page is downloaded, and its completion callback caches the file, reports it and resumes
 * the scan at the next index. All state lives in a lazily created singleton plus static downloader
 * and stop flags, and stopPreload halts the chain.
 */
package com.soltetia.cartoon.common.view.read;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.brinotor.download.core.DownloadEngine;
import com.brinotor.download.core.DownloadFileConfiguration;
import com.brinotor.download.entities.DownloadEntity;
import com.brinotor.download.exception.DownloadException;
import com.brinotor.download.core.listener.DownloadProgressListener;
import com.soltetia.cartoon.common.image.ReadImageLoader;
import com.soltetia.cartoon.common.image.ReadPageCache;

import java.io.File;
import java.util.ArrayList;

/**
 * 阅读界面-图片预加载模块
 * 负责在后台逐张预下载用户即将阅读的漫画图片
 */
public class ReadPreloadModel {
	/** 下载任务ID */
	private static final String PRELOAD_ID = "ReadPreloadModel_ID";

	/** 预加载完成回调 */
	public interface PreloadListener {
		void onPageLoaded(int index, int sectionId, int pageNum);
	}

	/**
	 * setListener(null) clears this, and the next getInstance builds a fresh one with sectionId
	 * and currentIndex back at 0 and a new ReadPageCache.
	 */
	private static ReadPreloadModel instance = null;
	private static DownloadEngine downloader = null;
	/**
	 * Checked at the start of preloadFrom and downloadPage and after each completed download; the
	 * posted handler clears it just before scanning, so a later start resumes.
	 */
	private static boolean stopped = false;

	private PreloadListener listener;
	private HandlerThread loaderThread;
	/** 当前预加载的章节ID */
	private int sectionId = 0;
	/** 当前预加载到的索引 */
	private int currentIndex = 0;
	/** 缓存管理器 */
	private ReadPageCache imageCache;

	private ReadPreloadModel() {
		// Finished downloads go into this cache keyed by section id and zero-based page number.
		imageCache = new ReadPageCache(new File(AppConfig.readPageCacheDir), ManhuarenApplication.diskCacheSize);
	}

	public static ReadPreloadModel getInstance() {
		if (instance == null) {
			instance = new ReadPreloadModel();
		}
		return instance;
	}

	static {
		// Runs after the static field initialisers above, so the downloader and instance it
		// assigns are not reset to null.
		initDownloader();
	}

	/** 初始化下载引擎 */
	private static void initDownloader() {
		downloader = DownloadEngine.getInstance();
		downloader.init(ManhuarenApplication.getInstance());
		getInstance();
	}

	/** 设置预加载监听器 */
	public static void setListener(PreloadListener listener) {
		// The listener is stored first, and a null listener then drops the whole instance rather
		// than just the field.
		getInstance().listener = listener;
		if (listener == null) {
			instance = null;
		}
	}

	/** 开始预加载 */
	public static void startPreload(final ArrayList<ReadMangaEntity> readArr, final int index) {
		// Each call creates a new HandlerThread; the scan starts one second later, and a
		// stopPreload before then quits the looper, which drops the pending message.
		getInstance().loaderThread = new HandlerThread(PRELOAD_ID);
		getInstance().loaderThread.start();
		if (getInstance() != null && getInstance().loaderThread != null) {
			new Handler(getInstance().loaderThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Any exception or StackOverflowError from the scan is caught and discarded,
					// leaving currentIndex at the last page reached.
					try {
						stopped = false;
						getInstance().preloadFrom(readArr, index);
					} catch (StackOverflowError e) {
					} catch (Exception e) {
					}
				}
			}.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/** 停止预加载 */
	public static void stopPreload() {
		stopped = true;
		// Pauses by the fixed PRELOAD_ID that every downloadPage entity carries, whichever page is
		// downloading.
		downloader.pauseTaskThrottled(PRELOAD_ID);
		try {
			if (getInstance().loaderThread != null) {
				getInstance().loaderThread.quit();
				getInstance().loaderThread = null;
			}
		} catch (Exception e) {
		}
	}

	/** 从指定索引开始逐张预加载 */
	public void preloadFrom(final ArrayList<ReadMangaEntity> readArr, int index) throws StackOverflowError, InterruptedException {
		if (stopped) {
			return;
		}
		// An out-of-range index, such as size() after the last page completes, does nothing and
		// ends the chain.
		if (readArr != null && index >= 0 && index < readArr.size()) {
			for (int i = index; i < readArr.size(); i++) {
				final ReadMangaEntity readEntity = readArr.get(i);
				currentIndex = i;
				// A null entry ends the whole scan, not just that page.
				if (null == readEntity) {
					return;
				}
				getInstance().sectionId = readEntity.getSectionId();
				DownloadFileConfiguration configuration = new DownloadFileConfiguration();
				configuration.setReferer(readEntity.getReferer());
				// 优先检查本地文件是否存在
				String cacheUrl = ReadImageLoader.buildPicUrl(readEntity);
				// A page counts as available from three sources, checked in order: a local file
				// under the current or old picture name, the disk-cache entry for its URL, or the
				// export path. A hit is reported and the loop moves on without downloading.
				if (MangaPathUtils.fileExists(readEntity.getReadLocalBase() + readEntity.getReadLocalPic()) ||
						MangaPathUtils.fileExists(readEntity.getReadLocalBase() + readEntity.getReadOldLocalPic())) {
					if (getInstance().listener != null) {
						// The page number is zero-based: an entity whose getAppCurRead() is 5
						// reports 4.
						getInstance().listener.onPageLoaded(i, readEntity.getSectionId(), readEntity.getAppCurRead() - 1);
					}
					currentIndex = i;
				} else if (ManhuarenApplication.getInstance().imageLoader.getDiskCache().get(cacheUrl) != null &&
						ManhuarenApplication.getInstance().imageLoader.getDiskCache().get(cacheUrl).exists()) {
					if (getInstance().listener != null) {
						getInstance().listener.onPageLoaded(i, readEntity.getSectionId(), readEntity.getAppCurRead() - 1);
					}
					currentIndex = i;
				} else {
					// 本地及缓存均不存在，检查下载路径
					String path = MangaPathUtils.getExportPath(readEntity.getSectionId(), readEntity.getReadPic());
					if (!FileUtils2.isFileExist(path)) {
						// The loop returns here, and the next page is scanned from this download's
						// onComplete, so only one page downloads at a time.
						downloadPage(readArr, i, readEntity, configuration, cacheUrl, path);
						return;
					} else {
						// 跳过下载并通知
						if (getInstance().listener != null) {
							getInstance().listener.onPageLoaded(i, readEntity.getSectionId(), readEntity.getAppCurRead() - 1);
						}
						currentIndex = i;
					}
				}
			}
		}
	}

	/** 下载单张漫画图片 */
	private void downloadPage(final ArrayList<ReadMangaEntity> readArr, final int index, final ReadMangaEntity readEntity,
							  DownloadFileConfiguration configuration, String cacheUrl, String path) {
		if (stopped) {
			return;
		}
		// 确保 currentIndex 在下载开始时已正确设置
		currentIndex = index;
		DownloadEntity entity = new DownloadEntity();
		entity.setId(PRELOAD_ID);
		entity.setPath(path);
		entity.setUrl(cacheUrl);
		configuration.setDownloadEntity(entity);
		configuration.setDownloadListener(new DownloadProgressListener.DownloadProgressCallback() {
			@Override
			public void onProgress(DownloadFileConfiguration configuration, int progress) {
			}

			// A failed download neither reports nor continues, so the chain stops at this page
			// until startPreload is called again.
			@Override
			public void onError(DownloadFileConfiguration configuration, DownloadException e) {
			}

			@Override
			public void onComplete(DownloadFileConfiguration configuration, int length) {
				try {
					// 下载完成，保存到缓存目录并预加载下一张
					imageCache.put(readEntity.getSectionId(), readEntity.getAppCurRead() - 1, new File(path));
					if (getInstance() != null && getInstance().listener != null) {
						getInstance().listener.onPageLoaded(index, readEntity.getSectionId(), readEntity.getAppCurRead() - 1);
					}
					// Checked after caching and reporting, so a page finishing after stopPreload
					// is still stored and reported, but nothing further is fetched.
					if (stopped) {
						return;
					}
					// 预加载下一张
					preloadFrom(readArr, index + 1);
					currentIndex = index;
				} catch (Exception e) {
				}
			}
		});
		downloader.download(configuration);
	}

	public static int getCurrentIndex() {
		return getInstance().currentIndex;
	}

	/**
	 * Both getters go through getInstance, so after setListener(null) they return 0 until a new
	 * scan updates the fresh instance.
	 */
	public static int getCurrentSectionId() {
		return getInstance().sectionId;
	}
}
