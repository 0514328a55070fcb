/*
 * Runs one crawl level over a shared DocList. crawlLevel lets the extracter seed the level and
 * counts the level's WebDocument rows. The extracter then adds links found in the previous level's
 * pages, and downloadLevel fetches the queued documents with threadCount FileDownloadThread
 * workers. All workers share one pooled connection manager and one parameter set, both built fresh
 * for each level. The extracter and download threads update the level counters only through the
 * synchronized increment methods. initLevel resets the per-level state between levels.
 */
package com.fenvoza.gather.crawl;

import com.fenvoza.framework.config.LogSQL;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.gather.IUrlExtracter;
import com.fenvoza.gather.storage.DocList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.params.SyncBasicHttpParams;

public class Crawler {
	/**
	 * Held as one concatenated string, not a list; isMatchLevelPattern tests an extension against
	 * it with indexOf.
	 */
	public static final String DEFAULT_DENY_EXTENSIONS = ".gif.jpg.jpeg.swf.bmp.png.js.wmv.css.ico.avi.mpg.mpeg.mp3.mp4.wma.rm.rmvb.exe.tar.gz.zip.rar";

	private DocList list;
	private IUrlExtracter extracter = new DefaultUrlExtracter();

	private int currentLevel = 0;// 当前层
	/**
	 * Caps are only enforced when this is above zero, so the -1 set by initLevel means no cap.
	 */
	private int levelMaxCount = Integer.MAX_VALUE;// 每层最大URL数
	private int levelDownloadCount = 0;// 每层已下载数
	/**
	 * URLs queued for the current level; compared with levelMaxCount before each new document is
	 * added.
	 */
	private int levelCount = 0;

	/**
	 * Also sizes the connection pool, per route and in total, and sets the extracter's thread
	 * count to threadCount/2+1.
	 */
	private int threadCount = 4;
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private int timeOut = 30000;
	private boolean proxyFlag = false;
	
	private String proxyHost;
	private int proxyPort;
	private String proxyUserName;
	private String proxyPassword;
	/**
	 * Public because extracter threads poll crawler.task.checkStop() directly.
	 */
	public LongTimeTask task;

	private String denyExtensions = DEFAULT_DENY_EXTENSIONS;// 不允许下载的文件扩展名
	private String allowExtensions = null;// 允许下载的文件扩展名
	private List<String> levelUrlPatterns = new ArrayList<String>();
	private List<String> levelFilterPatterns = new ArrayList<String>();
	private HttpParams httpParams;
	private ThreadSafeClientConnManager connectionManager;
	// 需要下载但未成功抽取到文档时，强制下载，获取其内容，主要用户动态页面的判别
	private boolean tryDownloadAllUrl = true;

	public Crawler() {
		this(null);
	}

	/**
	 * A null task is replaced by an empty LongTimeTask, so later calls on task need no null
	 * checks.
	 */
	public Crawler(LongTimeTask ltt) {
		task = ltt;
		if (ltt == null) {
			task = LongTimeTask.createEmptyInstance();
		}
	}

	public void crawlLevel() {
		// Turns off SQL logging for the calling thread only; the worker threads started later are
		// not covered by this call.
		LogSQL.disableInCurrentThread();
		task.setCurrentInfo(Lang.get("Search.BeingGenerated", new Object[] { currentLevel + 1 }));
		extracter.prepareLevel(this, currentLevel);
		// Overwrites levelCount with the stored row count for this level, replacing increments
		// made during prepareLevel; extractLevel then adds to this value.
		levelCount = list.executeInt(new Q("select count(*) from WebDocument where CrawlLevel=?", new Object[] { currentLevel }));
		extracter.extractLevel();
		downloadLevel();
	}

	/**
	 * Any exception is printed and swallowed, so a failed setup still returns normally to
	 * crawlLevel.
	 */
	public void downloadLevel() {
		LogUtil.info("===Level " + currentLevel + " Download Start====\t Total " + levelCount + " URL");
		try{
			SchemeRegistry supportedSchemes = new SchemeRegistry();
			supportedSchemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			supportedSchemes.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
			
			// A new manager is created for each level, and it is shut down once every worker has
			// ended.
			connectionManager = new ThreadSafeClientConnManager(supportedSchemes);
			
			httpParams = new SyncBasicHttpParams();
	        httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeOut); //客户端超时时间
	        httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, timeOut); // socket超时时间
	        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
	        HttpClientParams.setCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);
	        HttpProtocolParams.setUseExpectContinue(httpParams, false);
			// With threadCount 4, at most 4 connections are open in total, one per worker.
			connectionManager.setDefaultMaxPerRoute(threadCount);
			connectionManager.setMaxTotal(threadCount);
			
			// Rewinds the shared list cursor before the workers start.
			list.moveFirst();
			List<Thread> threads = new ArrayList<Thread>();
			for (int i = 0; i < threadCount; i++) {
				FileDownloadThread fdt = new FileDownloadThread();
				fdt.setThreadIndex(i);
				// Each worker gets its own client, but all clients share connectionManager and
				// httpParams.
				fdt.setHttpClient(createClient());
				fdt.setCrawler(this);
				threads.add(fdt);
				fdt.start();
			}
			
			try {
				// Polls once a second, so the method returns up to about a second after the last
				// worker ends; an interrupt skips the shutdown.
				while (true) {
					Thread.sleep(1000);
					boolean allDied = true;
					for (Thread t : threads) {
						if (t.isAlive()) {
							allDied = false;
							break;
						}
					}
					if (allDied) {
						break;
					}
				}
				connectionManager.shutdown();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Depends on connectionManager and httpParams, which downloadLevel sets; calling this before
	 * any level has started passes nulls to the client.
	 */
	public DefaultHttpClient createClient() {
		DefaultHttpClient client = new DefaultHttpClient(connectionManager, httpParams);
		if (isProxyFlag()) {
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			// Proxy credentials are only set when a user name is given, and they are scoped to the
			// proxy's host and port.
			if (ObjectUtil.notEmpty(proxyUserName)) {
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				credsProvider
						.setCredentials(new AuthScope(proxyHost, proxyPort), new UsernamePasswordCredentials(proxyUserName, proxyPassword));
				client.setCredentialsProvider(credsProvider);
			}
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return client;
	}

	public DocList getList() {
		return list;
	}

	public void setList(DocList list) {
		this.list = list;
	}

	/**
	 * Milliseconds since the epoch at which the list's current batch started.
	 */
	public long getStartTime() {
		return list.getCurrentBatch().getStartTime().getTime();
	}

	public LongTimeTask getTask() {
		return task;
	}

	public void setTask(LongTimeTask task) {
		this.task = task;
	}

	public void setDenyExtension(String exts) {
		this.denyExtensions = exts;
	}

	public void setAllowExtensions(String exts) {
		this.allowExtensions = exts;
	}

	public void addLevelUrlPattern(String url) {
		this.levelUrlPatterns.add(url);
	}

	public String getDenyExtensions() {
		return denyExtensions;
	}

	public void setDenyExtensions(String denyExtensions) {
		this.denyExtensions = denyExtensions;
	}

	public String getAllowExtensions() {
		return allowExtensions;
	}

	public List<String> getLevelUrlPatterns() {
		return levelUrlPatterns;
	}

	public void setLevelUrlPatterns(List<String> levelUrlPatterns) {
		this.levelUrlPatterns = levelUrlPatterns;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * levelMaxCount becomes -1, which lifts the cap that the field's initial Integer.MAX_VALUE
	 * would otherwise apply.
	 */
	public void initLevel(int currentLevel) {
		this.currentLevel = currentLevel;
		levelFilterPatterns.clear();
		levelCount = 0;
		levelDownloadCount = 0;
		levelMaxCount = -1;
	}

	public List<String> getLevelFilterPatterns() {
		return levelFilterPatterns;
	}

	public void setLevelFilterPatterns(List<String> levelFilterPatterns) {
		this.levelFilterPatterns = levelFilterPatterns;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public boolean isProxyFlag() {
		return proxyFlag;
	}

	public void setProxyFlag(boolean proxyFlag) {
		this.proxyFlag = proxyFlag;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyUserName() {
		return proxyUserName;
	}

	public void setProxyUserName(String proxyUserName) {
		this.proxyUserName = proxyUserName;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public int getLevelMaxCount() {
		return levelMaxCount;
	}

	public IUrlExtracter getExtracter() {
		return extracter;
	}

	public void setExtracter(IUrlExtracter extracter) {
		this.extracter = extracter;
	}

	public int getLevelDownloadCount() {
		return levelDownloadCount;
	}

	/**
	 * Synchronized because download and extracter threads increment these counters concurrently.
	 */
	public synchronized void incrementLevelDownloadCount() {
		this.levelDownloadCount++;
	}

	public int getLevelCount() {
		return levelCount;
	}

	public synchronized void incrementLevelCount() {
		this.levelCount++;
	}

	public void setLevelMaxCount(int levelMaxCount) {
		this.levelMaxCount = levelMaxCount;
	}

	public boolean isTryDownloadAllUrl() {
		return tryDownloadAllUrl;
	}

	public void setTryDownloadAllUrl(boolean tryDownloadAllUrl) {
		this.tryDownloadAllUrl = tryDownloadAllUrl;
	}
}
