/*
 * Turns each IBiz request into a call on the API object from getApi, filling in app and device
 * values read once at construction, and subscribes the caller's observer through one of three
 * subscribe helpers. Many calls also send the login token, read from AppPrefs at the moment of the
 * call, together with package name, version name and channel. download and downloadFileWithKey
 * fetch a single file; a progress listener sets a shared Ref.BooleanRef, and the observer checks
 * it before reporting success. downloadM3u8 fetches an index, then its segments one request at a
 * time through a single observer. After each segment it rewrites that remote line of the local
 * index to the saved file's path and, for keyed indexes, rewrites the key line to a key fetched by
 * downloadFileWithKey. The key state sits in instance fields, so every downloadM3u8 on one
 * instance shares it.
 */
package com.torromex.biz

import com.torromex.logging.printLog
import com.torromex.ext.writeBodyToFile
import com.torromex.net.CommonFileObserver
import com.torromex.net.download.DownloadCallback
import com.torromex.net.download.DownloadProgressListener
import com.torromex.net.download.KeyDownloadListener
import com.torromex.net.download.M3u8DownloadListener
import java.io.File
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.umeng.commonsdk.UMConfigure
import com.torromex.app.SharkApp
import com.torromex.constant.Enums
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.DownloadFileBean
import com.torromex.db.dao.DownloadFileBeanDao
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.getApi
import com.torromex.ext.getAppVersionCode
import com.torromex.ext.getAppVersionName
import com.torromex.ext.getBaseUrl
import com.torromex.ext.getDeviceId as deviceIdOf
import com.torromex.ext.getDownloadApi
import com.torromex.ext.getFileBaseName
import com.torromex.ext.getLastPathSegment
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth
import com.torromex.ext.safeSubstring
import com.torromex.ext.subscribeIoObserveOnMain
import com.torromex.ext.subscribeRetrofitIoIo
import com.torromex.ext.subscribeRetrofitIoMain
import com.torromex.manager.AppPrefs
import com.torromex.manager.ChannelHelper
import com.torromex.manager.FileManager
import com.torromex.manager.NetworkInfoHelper
import com.torromex.net.CommonHeadersObserver
import com.torromex.net.CommonObserver
import com.torromex.presenter.ProductPresenter
import io.reactivex.Observable
import io.reactivex.Observer
import net.wtking.db.ext.updateEntity
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class ApiRepository : IBiz {

    /**
     * The values from here through screenHeight are read once when the repository is built, so
     * this instance never sees a later change to preferences, channel or screen size; calls that
     * send the login token read it again on each call instead.
     */
    private val appPackageName = SharkApp.instance.packageName
    private val appName = SharkApp.instance.getAppVersionName()
    private val versionCode = SharkApp.instance.getAppVersionCode()
    private val channelId = ChannelHelper.getChannel(SharkApp.instance)
    private val serialNumber = Build.SERIAL
    private val osName = "Android"
    private val osVersion = Build.VERSION.RELEASE
    private val deviceModel = Build.MODEL
    private val deviceBrand = Build.MANUFACTURER
    @SuppressLint("HardwareIds")
    private val androidId = Settings.Secure.getString(SharkApp.instance.contentResolver, Settings.Secure.ANDROID_ID)
    private val accessKey = AppPrefs.instance.getBaiduKey()
    private val secretKey = AppPrefs.instance.getSougouKey()
    private val appSecret = AppPrefs.instance.getShenmaKey()
    private val appToken = AppPrefs.instance.get360Key()
    private val screenWidth = SharkApp.instance.getScreenWidth()
    private val screenHeight = SharkApp.instance.getScreenHeight()

    /**
     * Absolute path of the key file saved by startKeyDownload, set in its listener; the key
     * rewrite writes it between quotes after keyBase.
     */
    private var keyTail = ""
    /**
     * Text of the #EXT-X-KEY line before its first quote, set by parseKeyUrl; for the line
     * #EXT-X-KEY:METHOD=AES-128,URI="k.key" it is #EXT-X-KEY:METHOD=AES-128,URI= and the rewritten
     * line becomes that prefix plus the quoted keyTail.
     */
    private var keyBase = ""
    /**
     * Becomes true only in startKeyDownload's listener, once the key file is written and its
     * progress reported done; the segment branch of downloadM3u8 rewrites the key line only while
     * it is true.
     */
    private var needsRewrite = false
    /**
     * Cleared only after the key line has been rewritten, so the rewrite happens on the first
     * segment that completes after the key is ready, which need not be segment one; if the key
     * arrives after the last segment, the line keeps its remote URI.
     */
    private var firstSegment = true
    /**
     * The whole #EXT-X-KEY line as read by parseKeyUrl; the key rewrite searches the index text
     * for this exact string.
     */
    private var keyUri = ""
    /**
     * Value from deviceIdOf(), sent by loginByAuthCode, getBindStatus, login and
     * searchManmanbuyList.
     */
    private var wifiMac = SharkApp.instance.deviceIdOf()
    private var sessionId = AppPrefs.instance.getLoginToken()
    /**
     * Sent as a fixed string by getDgMaterialOptional and getUnionProductCall.
     */
    private var utdidKey = "UTDID"
    private var imeiKey = "IMEI"
    /**
     * Stays empty until init runs; sent by getUnionProduct, getDgMaterialOptional,
     * getUnionProductCall and requestZtkForwardGroup.
     */
    private var umid = ""
    /**
     * Sent only by getNewsList; getFriends has a parameter of the same name that shadows this
     * field, so it sends the caller's value.
     */
    private val apiVersion = "1.1"

    init {
        // getUMIDString can return null, which becomes an empty string here; the value is not read
        // again, so each call on this instance sends what was available at construction.
        umid = UMConfigure.getUMIDString(SharkApp.instance) ?: ""
    }

    // getApi and the subscribe helpers are extensions in ext; these take the calls below, which
    // pass the repository and the observable as arguments, on to them.
    private fun getApi(repository: ApiRepository, flag: Boolean = false) = repository.getApi(flag)

    /**
     * For calls whose observer receives only the body; the two Retrofit variants below hand the
     * observer the whole Response, headers included.
     */
    private fun subscribeIoObserverMain(observable: Observable<ResponseBody>, observer: Observer<ResponseBody>) =
        observable.subscribeIoObserveOnMain(observer)

    private fun subscribeRetrofitIoMain(observable: Observable<Response<ResponseBody>>, observer: Observer<Response<ResponseBody>>) =
        observable.subscribeRetrofitIoMain(observer)

    /**
     * Used only by the three download paths: download, downloadFileWithKey and startM3u8Stream.
     */
    private fun subscribeRetrofitIoIo(observable: Observable<Response<ResponseBody>>, observer: Observer<Response<ResponseBody>>) =
        observable.subscribeRetrofitIoIo(observer)

    override fun reportLog(
        deviceType: String,
        packageName: String,
        version: String,
        osVersion: String,
        modelName: String,
        errorLevel: String,
        userName: String,
        log: String,
        observer: CommonObserver
    ) {
        // Every value comes from the caller; unlike most requests here, no app, device or token
        // field is added.
        subscribeIoObserverMain(getApi(this)
            .reportLog(deviceType, packageName, version, osVersion, modelName, errorLevel, userName, log), observer)
    }

    override fun getNewsList(
        cateid: String,
        paged: Int,
        pagesize: Int,
        startKey: String,
        newKey: String,
        type: Int,
        city: String,
        lat: Float,
        lng: Float,
        passback: String,
        observer: CommonObserver
    ) {
        // The interface takes lat before lng, but the API receives lng first. The literals
        // "999999", 0 and 3 go out unchanged on every call. Network and operator types are looked
        // up from NetworkInfoHelper on each call rather than cached like the device fields.
        subscribeIoObserverMain(
            getApi(this)
                .getNewsList(
                    cateid,
                    "999999",
                    paged,
                    pagesize,
                    serialNumber,
                    startKey,
                    newKey,
                    type,
                    osVersion,
                    city,
                    0,
                    NetworkInfoHelper.getNetworkType(),
                    NetworkInfoHelper.getOperatorType(),
                    deviceBrand,
                    deviceModel,
                    screenWidth,
                    screenHeight,
                    3,
                    lng,
                    lat,
                    appPackageName,
                    channelId,
                    appName,
                    passback,
                    apiVersion
                ), observer
        )
    }

    override fun getRelatedNews(
        keywords: String,
        title: String,
        start: Int,
        count: Int,
        id: Int,
        lng: String,
        lat: String,
        observer: CommonObserver
    ) {
        // The API order differs from the interface: count and id follow title, start comes after
        // deviceModel, and lng and lat arrive as the caller's Strings; this is the only request
        // that sends androidId.
        subscribeIoObserverMain(getApi(this)
            .getRelatedNews(
                keywords, title, count, id,
                osVersion, deviceBrand, deviceModel, start, NetworkInfoHelper.getNetworkType(), NetworkInfoHelper.getOperatorType(),
                screenWidth, screenHeight, serialNumber, androidId, 3, lng, lat, appPackageName, channelId, appName
            ), observer)
    }

    override fun getPackageInfo(observer: CommonObserver) {
        // Sends just the channel and the version code captured at construction.
        subscribeIoObserverMain(getApi(this).getPackageInfo(channelId, versionCode), observer)
    }

    override fun getNewsCategories(observer: CommonObserver) {
        // Same "999999" literal as getNewsList, with app fields but no token.
        subscribeIoObserverMain(getApi(this)
            .getNewsCategories("999999", appPackageName, appName, channelId), observer)
    }

    override fun getConfigByName(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // One of six calls that pass true as getApi's flag; the others are getAuthCodeImage,
        // sendSmsCode, loginByAuthCode, getBindStatus and login. It also sends appName before
        // appPackageName, the reverse of most calls, and the token before ts and sign.
        subscribeIoObserverMain(getApi(this, true).getConfigByName(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appName, appPackageName, channelId), observer)
    }

    override fun download(
        type: Enums.DownloadType,
        offset: Long,
        url: String,
        path: String,
        downloadCallback: DownloadCallback
    ) {
        // Set by DownloadCallbackProgressListener to the done value of each progress report and
        // read by FileDownloadObserver after the body is written, so success is reported only when
        // the last report said done.
        val isCancel = Ref.BooleanRef()
        val headers = LinkedHashMap<String, String>()
        // Only image downloads get the no-referrer policy and the fixed browser User-Agent; other
        // types send just the Range header.
        if (type == Enums.DownloadType.IMAG) {
            headers["Referrer-Policy"] = "no-referrer"
            headers["User-Agent"] =  "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/zjsq/version"
        }
        // Asks for the bytes from offset to the end: offset 0 gives "bytes=0-", the whole file,
        // and offset 1048576 gives "bytes=1048576-", everything after the first MiB.
        headers["Range"] =  "bytes=$offset-"
        // The same offset lets the observer tell a resumed request (offset > 0) from a fresh one
        // when it writes the body.
        val observer = FileDownloadObserver(isCancel, path, downloadCallback, offset)
        // The progress listener given to getDownloadApi forwards speed and progress to the
        // callback and writes each done value into isCancel's element.
        subscribeRetrofitIoIo(
            getDownloadApi(DownloadCallbackProgressListener(downloadCallback, isCancel))
                .download(headers, url), observer
        )
        // The callback receives the observer only after the request has been subscribed.
        downloadCallback.onDownloadStart(observer)
    }

    override fun downloadM3u8(
        url: String,
        path: String,
        downloadCallback: DownloadCallback
    ) {
        /**本次网络请求是否是下载索引文件*/
        var isRequestM3u8File = true
        /**如果需要m3u8文件，这里是文件下载地址，否则保存的是单条ts文件下载地址*/
        var tsUrl = ""
        // shared with the progress listener, which marks the current download as complete
        val isDownloadComplete = Ref.BooleanRef()
        // Total #EXTINF count of the index; on the resume path it stays 0 until the first segment
        // arrives, where the segment branch counts it.
        var tsCount = 0
        // Both the downloaded index and the file rewritten after each segment; success is reported
        // with this file.
        val m3u8File = File(path)
        // Captured by the observer and set in onCancel; each place that would start the next
        // segment request checks it first.
        var isCancel = false
        // Directory of the index URL with its trailing slash, used to resolve relative lines: for
        // X/v/index.m3u8 it is X/v/.
        var baseUrl = url.safeSubstring(0, url.lastIndexOf("/") + 1)
        // Segments and the key file are saved in this directory, named after the index file's base
        // name under the main directory.
        val dirPath = FileManager.getMainDir() + path.getFileBaseName()
        val dir = File(dirPath)
        // File.mkdir creates only the last directory level, so this relies on
        // FileManager.getMainDir() already existing.
        if (!dir.exists()) {
            dir.mkdir()
        }
        // One listener for every segment request; it writes each done value into
        // isDownloadComplete and passes byte counts on as network speed.
        val m3u8Listener = M3u8CallbackListener(downloadCallback, isDownloadComplete)
        // One observer serves the index request and each segment request, and isRequestM3u8File
        // decides how onData treats every body it receives.
        val observer = object : CommonFileObserver() {

            // A null body fails the whole download with "none data"; otherwise the body goes to
            // the index branch or the segment branch.
            override fun onData(t: ResponseBody?) {
                if (t != null) {
                    if (isRequestM3u8File) {//如果上次下载的url是索引文件地址
                        // The index is saved over path and used only if the write succeeded and
                        // the progress listener reported done; either failure ends with "server
                        // contact error".
                        if (t.writeBodyToFile(path) && isDownloadComplete.element) {//下载m3u8索引文件到目标地址
                            // Counting #EXTINF lines gives the total before any line is rewritten,
                            // e.g. 120 for a 120-segment index, and the progress below starts at 0
                            // of 120.
                            tsCount = countTsSegments(m3u8File)//获取总TS分段个数
                            downloadCallback.onProgressChanged(0, tsCount.toLong())

                            //按照顺序获取TS文件下载地址
                            val allTsUrls = readSegmentUrls(baseUrl, m3u8File, url)
                            // null means no #EXTINF line yields a remote URL, as with an index
                            // that lists variant streams rather than segments.
                            if (allTsUrls == null) {
                                // Looks for a nested index URL; if none is found the saved file
                                // itself is reported as the result.
                                val realM3u8Url = findM3u8Url(baseUrl, m3u8File)
                                if (realM3u8Url == null) {
                                    downloadCallback.onDownloadSuccess(m3u8File)
                                } else {
                                    //找到m3u8索引文件,替换本地文件为实际对应的m3u8文件
                                    m3u8File.delete()
                                    // The nested index is downloaded by a fresh call with its own
                                    // observer and state, saved to the same path and directory;
                                    // this observer starts no further request.
                                    downloadM3u8(realM3u8Url, m3u8File.absolutePath, downloadCallback)
                                    //记录下原始下载m3u8对应的索引文件
                                    val session = DatabaseManager.getSession()!!
                                    // Stores the nested URL on the first row whose Url is the
                                    // original url, so findM3u8BaseUrl can resolve segment lines
                                    // against the nested index's directory when the download
                                    // resumes; with no such row nothing is stored.
                                    val realBeans = session.downloadFileBeanDao.queryBuilder()
                                        .where(DownloadFileBeanDao.Properties.Url.eq(url)).build().list()
                                    if (realBeans.size > 0) {
                                        val realBean = realBeans[0] as DownloadFileBean
                                        realBean.innerM3u8Url = realM3u8Url
                                        session.downloadFileBeanDao.updateEntity(realBean)
                                    }
                                }
                            } else {
                                // The key is fetched only while needsRewrite is false.
                                // needsRewrite is set in startKeyDownload's listener and is
                                // cleared here, with firstSegment, for each new index.
                                needsRewrite = false
                                firstSegment = true
                                if (!needsRewrite) {
                                    // An empty result means the index has no key line or its URI
                                    // could not be read, and no key is fetched.
                                    val keyUrl = parseKeyUrl(baseUrl, m3u8File)
                                    if (keyUrl.isNotEmpty()) {
                                        // The key is fetched alongside the first segment, not
                                        // before it, which is why the rewrite waits on both
                                        // needsRewrite and firstSegment.
                                        startKeyDownload(keyUrl, dirPath)
                                    }
                                }

                                if (!isCancel) {
                                    // readSegmentUrls keeps playlist order, so element 0 is the
                                    // first segment.
                                    tsUrl = allTsUrls[0]
                                    // From here on, onData treats each body as a segment; set before
                                    // the request starts, as its answer may come on another thread first.
                                    isRequestM3u8File = false //下次请求不是下载m3u8文件
                                    // Reuses this observer, so the answer comes back into onData's
                                    // segment branch.
                                    startM3u8Stream(tsUrl, m3u8Listener, downloadCallback, this)
                                }
                            }
                        } else {
                            // Reached when writing the index failed or its progress never reported
                            // done.
                            downloadCallback.onDownloadFail("server contact error")
                        }
                    } else {//当前已经处理了m3u8文件
                        //下载了其中一个ts文件,保存至本地(目前是以nanoTime为文件名)
                        val tsRealPath = dirPath + "/" + System.nanoTime() + ".ts"
                        // The segment is kept only if fully written and reported done; otherwise
                        // the download fails and no next segment is requested.
                        if (t.writeBodyToFile(tsRealPath) && isDownloadComplete.element) {

                            if (!m3u8File.exists()) {
                                // If the index was removed meanwhile it is recreated empty;
                                // nothing is then rewritten, readSegmentUrls returns null and the
                                // download ends as a success.
                                m3u8File.createNewFile()
                            }
                            val tsSegInfo: String
                            val srcTsInfo = m3u8File.readText()
                            // The key line is rewritten once per index, at the first segment that
                            // completes while needsRewrite is true; later segments take the other
                            // branch.
                            if (srcTsInfo.contains("#EXT-X-KEY") && firstSegment && needsRewrite) { // 修正key文件地址
                                // Each replacement targets one form the segment line may take: the
                                // full tsUrl, a whole line equal to tsUrl with its
                                // getLastPathSegment() text removed, and the line relative to
                                // baseUrl. For baseUrl X/v/ and a line seg1.ts, tsUrl is
                                // X/v/seg1.ts; removing baseUrl gives seg1.ts, which becomes
                                // tsRealPath. Last, the whole key line becomes keyBase plus the
                                // quoted keyTail.
                                tsSegInfo = srcTsInfo.replace(tsUrl, tsRealPath)
                                    .replace(Regex("(?m)^" + Regex.escape(tsUrl.replace(tsUrl.getLastPathSegment().toString(), "")) + "$"), Regex.escapeReplacement(tsRealPath))
                                    .replace(tsUrl.replace(baseUrl.toString(), ""), tsRealPath)
                                    .replace(keyUri, "$keyBase\"$keyTail\"")
                                // Cleared only here, so the key line is not rewritten twice for
                                // this index.
                                firstSegment = false
                            } else {
                                // Same replacements without the key line, plus one for a line that
                                // started with "/". readSegmentUrls built tsUrl as
                                // baseUrl.getBaseUrl() plus that line, so removing
                                // tsUrl.getBaseUrl() gives the line back as written when both give
                                // the same prefix.
                                tsSegInfo = srcTsInfo.replace(tsUrl, tsRealPath)
                                    .replace(Regex("(?m)^" + Regex.escape(tsUrl.replace(tsUrl.getLastPathSegment().toString(), "")) + "$"), Regex.escapeReplacement(tsRealPath))
                                    .replace(tsUrl.replace(baseUrl.toString(), ""), tsRealPath)
                                    .replace(tsUrl.replace(tsUrl.getBaseUrl().toString(), ""), tsRealPath)
                            }

                            // Writing back before readSegmentUrls runs again is what moves the
                            // download on; without it the same remote line would be found and
                            // fetched again.
                            m3u8File.writeText(tsSegInfo)

                            // Lines already rewritten to local paths drop out of this list only
                            // when the path contains "fingerBrowser" (FileManager.getMainDir()). Every line that remains is
                            // still remote, so element 0 is the next segment to fetch, in playlist
                            // order.
                            val remainingUrls = readSegmentUrls(baseUrl, m3u8File, url)
                            // A null list, meaning no remote segment line is left, ends the
                            // download with the rewritten index as the result.
                            if (remainingUrls == null || remainingUrls.indexOf(url) == remainingUrls.size - 1) { // 下载最后一个ts
                                downloadCallback.onDownloadSuccess(m3u8File)
                            } else {
                                if (tsCount == 0) {
                                    // Needed on the resume path, which requests a segment without
                                    // counting the index first.
                                    tsCount = countTsSegments(m3u8File)
                                }
                                // Progress is the number of files now in the segment directory
                                // against the #EXTINF total, e.g. 30 files of 120.
                                downloadCallback.onProgressChanged(dir.listFiles().size.toLong(), tsCount.toLong())

                                if (!isCancel) {
                                    // Element 0 is the first line still remote, in playlist order.
                                    tsUrl = remainingUrls[0]
                                    startM3u8Stream(tsUrl, m3u8Listener, downloadCallback, this)
                                    isRequestM3u8File = false
                                }
                            }

                        } else {
                            // Writing the segment failed or its progress never reported done; no
                            // further segment is requested.
                            downloadCallback.onDownloadFail("server contact error")
                        }
                    }
                } else {
                    downloadCallback.onDownloadFail("none data")
                }
            }

            override fun onError(status: String, msg: String) {
                // The status is dropped; only msg reaches the callback.
                downloadCallback.onDownloadFail(msg)
            }

            override fun onCancel() {
                // Stops the chain, since the index and segment branches check isCancel before
                // requesting the next segment.
                isCancel = true
                downloadCallback.onCancel()
            }
        }

        // An index already on disk means an earlier run saved it, possibly with some lines
        // rewritten, so the download resumes from its first remote segment instead of fetching the
        // index again.
        if (m3u8File.exists()) {
            // Prefers the directory of a nested index stored by an earlier run, so relative
            // segment lines resolve against where they came from; otherwise the directory of url.
            baseUrl = findM3u8BaseUrl(url)
            // Any read failure counts as no remote segments, and the file is then reported as the
            // result.
            val segmentResult = try {
                readSegmentUrls(baseUrl, m3u8File, "")
            } catch (e: Exception) {
                null
            }
            //这里判断如果下载的是m3u8索引文件
            if (segmentResult == null) {
                // Also reached when every segment line was already rewritten to a local path.
                downloadCallback.onDownloadSuccess(m3u8File)
            } else {
                // On this path no key is fetched, and tsCount is counted only once a segment
                // arrives.
                tsUrl = segmentResult[0]
                // Set before the request so its answer goes to the segment branch.
                isRequestM3u8File = false
                startM3u8Stream(tsUrl, m3u8Listener, downloadCallback, observer)
            }
        } else {
            tsUrl = url
            // Starts with the index URL itself; its answer goes to the index branch.
            startM3u8Stream(url, m3u8Listener, downloadCallback, observer)
            isRequestM3u8File = true
        }

        isCancel = false
        // Hands the callback the observer; startM3u8Stream has already reported it through
        // onUpdateObserver.
        downloadCallback.onDownloadStart(observer)
    }

    override fun downloadFileWithKey(
        keyUrl: String,
        path: String,
        listener: KeyDownloadListener
    ) {
        // Set by CompletionFlagListener from the done value of each progress report and read by
        // KeyFileDownloadObserver after writing.
        val flag = Ref.BooleanRef()
        val fileRealUrl = Ref.ObjectRef<String>()
        // The key is saved as 0.m3u8 inside the directory given as path, so for downloadM3u8 it
        // lands next to the segments; the listener receives that file.
        fileRealUrl.element = path +"/0.m3u8"
        val observer = KeyFileDownloadObserver(flag, fileRealUrl, listener)
        // Requests the whole resource with "bytes=0-".
        subscribeRetrofitIoIo(
            getDownloadApi(CompletionFlagListener(flag))
                .downloadRange("bytes=0-", keyUrl), observer
        )
    }

    /**
     * The listener fires only after the key is fully written and reported done; a failed or
     * cancelled key download leaves needsRewrite false, so the key line keeps its remote URI.
     */
    private fun startKeyDownload(keyUrl: String, dirPath: String) {
        downloadFileWithKey(keyUrl, dirPath, object : KeyDownloadListener {
            override fun onFileReady(localFile: File) {
                keyTail = localFile.absolutePath
                needsRewrite = true
            }
        })
    }

    /**
     * Returns the nested index URL resolved to a full one, or null when the file has no
     * #EXT-X-STREAM-INF tag and no line containing "m3u8".
     */
    private fun findM3u8Url(baseUrl: String, file: File) = file.readLines().let { lines ->
        when {
            // With variant tags, the line after the first tag is taken, so the first listed
            // variant is chosen whatever its attributes.
            lines.any { it.startsWith("#EXT-X-STREAM-INF") } -> lines
                .indexOfFirst { it.startsWith("#EXT-X-STREAM-INF") }
                .let { index ->
                    lines[index + 1].let { realUrl ->
                        when {
                            // Lines starting with "http" are already full URLs; a leading "/"
                            // resolves against baseUrl.getBaseUrl(), anything else against the
                            // index directory.
                            realUrl.startsWith("http") -> realUrl
                            realUrl.startsWith("/") -> baseUrl.getBaseUrl() + realUrl
                            else -> baseUrl + realUrl
                        }
                    }
                }
            else -> lines.firstOrNull { it.contains("m3u8") }?.let { realUrl ->
                when {
                    // Without variant tags, the first line mentioning m3u8 is used, with the same
                    // "http" test as above.
                    realUrl.startsWith("http") -> realUrl
                    realUrl.contains("/") -> baseUrl.getBaseUrl() + realUrl
                    else -> baseUrl + realUrl
                }
            }
        }
    }

    /**
     * Uses the first row for url with a non-empty innerM3u8Url, cut after its last slash; with
     * none, falls back to the directory of url, the same base downloadM3u8 starts with.
     */
    private fun findM3u8BaseUrl(url: String) = DatabaseManager.getSession()!!.downloadFileBeanDao.queryBuilder()
        .where(DownloadFileBeanDao.Properties.Url.eq(url)).build().list().filter { !it.innerM3u8Url.isNullOrEmpty() }
        .takeIf { it.isNotEmpty() }?.get(0)?.let { bean ->
            bean.innerM3u8Url.let { dbUrl -> dbUrl.safeSubstring(0, dbUrl.lastIndexOf("/") + 1) }
        } ?: url.safeSubstring(0, url.lastIndexOf("/") + 1)

    private fun parseKeyUrl(
        baseUrl: String,
        contentFile: File
    ): String {
        // Any failure while reading or parsing yields "", which downloadM3u8 takes as no key.
        return try {
            val lines = contentFile.readLines()
            when {
                // The key line is taken to be the first line starting with #EXT-X-KEY.
                lines.any { it.startsWith("#EXT-X-KEY") } -> lines
                    .indexOfFirst { it.startsWith("#EXT-X-KEY") }
                    .let { index -> lines[index] }.let {
                        // Side effect: keyUri and keyBase are set here and read later by the key
                        // rewrite, even when the returned URL ends up empty.
                        keyUri = it
                        keyBase = it.safeSubstring(0, it.indexOf("\""))
                        // The URI is the text between the first and last quote, e.g. k.key from
                        // URI="k.key".
                        it.safeSubstring(it.indexOf("\"") + 1, it.lastIndexOf("\""))
                    }.let {
                        // An http URI is used as is; a relative one joins the directory of
                        // baseUrl, so X/v/ and k.key give X/v/k.key; a leading "/" joins
                        // baseUrl.getBaseUrl(); an empty one gives "".
                        when {
                            it.startsWith("http") -> it
                            it.isNotEmpty() ->
                                if (!it.startsWith("/")) baseUrl.safeSubstring(0, baseUrl.lastIndexOf("/") + 1) + it
                                else baseUrl.getBaseUrl() + it
                            else -> ""
                        }
                    }
                else -> ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns the remote segment URLs in playlist order, or null when there are none; lines
     * containing "fingerBrowser" that do not start with "http" are treated as already local and
     * left out.
     */
    private fun readSegmentUrls(
        baseUrl: String, contentFile: File, originalUrl: String
    ) = contentFile.readLines().let { lines ->
        ArrayList<String>().apply {
            // Only the line right after each #EXTINF is taken as its URI.
            lines.indices.forEach { index ->
                if (lines[index].startsWith("#EXTINF")) {
                    // 获取对应TS文件下载地址
                    var realUrl = ""
                    // If #EXTINF is the last line, the caught index error leaves realUrl empty,
                    // and the empty line falls through to the last branch, adding baseUrl itself.
                    try { realUrl = lines[index + 1] } catch (e: Exception) { }
                    // Full URLs are kept even if they contain "fingerBrowser".
                    if (realUrl.startsWith("http")) {
                        add(realUrl)
                    } else if (!realUrl.contains("fingerBrowser")) {
                        if (realUrl.startsWith("/")) {
                            // A leading "/" resolves against baseUrl.getBaseUrl(); otherwise the
                            // line is appended to baseUrl, so seg1.ts under X/v/ becomes
                            // X/v/seg1.ts.
                            add(baseUrl.getBaseUrl() + realUrl)
                        } else {
                            add(baseUrl + realUrl)
                        }
                    }
                }
            }
        }
    }.takeIf { it.isNotEmpty() }

    /**
     * Counts #EXTINF tags, which rewriting leaves in place, so the count stays the index total; a
     * null or missing file gives 0.
     */
    private fun countTsSegments(tsFile: File?) = tsFile?.let { file ->
        if (file.exists()) {
            file.readLines().count { it.startsWith("#EXTINF") }
        } else 0
    } ?: 0

    /**
     * Starts one request for url with observer, wiring its progress through M3u8ProgressAdapter to
     * listener.
     */
    private fun startM3u8Stream(
        url: String,
        listener: M3u8DownloadListener,
        downloadCallback: DownloadCallback?,
        observer: CommonFileObserver
    ) {
        // The whole resource is requested each time; a segment is not resumed partway.
        subscribeRetrofitIoIo(
            getDownloadApi(M3u8ProgressAdapter(listener)).downloadRange("bytes=0-", url),
            observer
        )
        // Tells the callback which observer now carries the download, once per request; a null
        // callback skips this.
        downloadCallback?.onUpdateObserver(observer)
    }

    override fun postBodyWithUnionId(
        url: String,
        unionId: String,
        data: RequestBody,
        observer: CommonObserver
    ) {
        // Sends only url, unionId and data, with no token or app fields added.
        subscribeIoObserverMain(getApi(this).postBodyWithUnionId(url, unionId, data), observer)
    }

    override fun postBody(
        url: String,
        data: RequestBody,
        observer: CommonObserver
    ) {
        // Sends only url and data.
        subscribeIoObserverMain(getApi(this).postBody(url, data), observer)
    }

    override fun getQqMe(accessToken: String, observer: CommonObserver) {
        // The second argument is the fixed string "1".
        subscribeIoObserverMain(getApi(this).getQqMe(accessToken, "1"), observer)
    }

    override fun postWithUnionId(url: String, unionId: String, observer: CommonObserver) {
        // Only url and unionId go out.
        subscribeIoObserverMain(getApi(this).postWithUnionId(url, unionId), observer)
    }

    override fun getNewsHotWords(code: String, engine: String, observer: CommonObserver) {
        subscribeIoObserverMain(
            getApi(this)
                .getNewsHotWords(code, engine, appPackageName, appName, channelId), observer
        )
    }

    override fun getAuthCodeImage(deviceID: String, observer: CommonObserver) {
        // Uses getApi with its flag set, and sends no token.
        subscribeIoObserverMain(
            getApi(this, true)
                .getAuthCodeImage(deviceID, appPackageName, appName, channelId), observer
        )
    }

    override fun sendSmsCode(
        body: RequestBody,
        sign: String,
        ts: String,
        observer: CommonObserver
    ) {
        // sign goes before ts, matching the interface, which takes sign first here unlike the rest
        // of its group.
        subscribeIoObserverMain(
            getApi(this, true)
                .sendSmsCode(body, sign, ts, appPackageName, appName, channelId), observer
        )
    }

    override fun loginByAuthCode(
        ts: String,
        sign: String,
        userModel: RequestBody,
        observer: CommonObserver
    ) {
        // Sends wifiMac first and the current login token, with getApi's flag set.
        subscribeIoObserverMain(
            getApi(this, true)
                .loginByAuthCode(wifiMac, ts, sign, userModel, AppPrefs.instance.getLoginToken(), appPackageName, appName, channelId), observer
        )
    }

    override fun getBindStatus(thirdPartName: String, uid: String, observer: CommonObserver) {
        // Sends wifiMac along with the third-party name and uid.
        subscribeIoObserverMain(
            getApi(this, true)
                .getBindStatus(thirdPartName, uid, wifiMac, appPackageName, appName, channelId), observer
        )
    }

    override fun login(
        ts: String,
        sign: String,
        thirdUser: RequestBody,
        observer: CommonObserver
    ) {
        // ts and sign come first, then the body, wifiMac and the current token.
        subscribeIoObserverMain(
            getApi(this, true)
                .login(ts, sign, thirdUser, wifiMac, AppPrefs.instance.getLoginToken(), appPackageName, appName, channelId), observer
        )
    }

    override fun getUserInfo(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // The token is read from AppPrefs on each call and sent between sign and the body, as in
        // most requests below.
        subscribeIoObserverMain(
            getApi(this)
                .getUserInfo(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun updateUserInfo(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .updateUserInfo(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer)
    }

    override fun shareNews(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .shareNews(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer)
    }

    override fun postTaskComplete(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // Goes to the API's postIntegral; the interface name differs from the API name here, as in
        // several requests below.
        subscribeIoObserverMain(
            getApi(this)
                .postIntegral(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun backMoneyAfterActive(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .backMoneyAfterActive(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun noobRedPackage(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // Goes to postNoobRedPackage.
        subscribeIoObserverMain(
            getApi(this)
                .postNoobRedPackage(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun getFriends(
        cate_id: Int,
        ts: String,
        sign: String,
        apiVersion: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // apiVersion here is the parameter, which shadows the field; the API receives cate_id and
        // the package name before it and the body last.
        subscribeIoObserverMain(
            getApi(this)
                .getFriends(ts, sign, AppPrefs.instance.getLoginToken(), cate_id, appPackageName, apiVersion, appName, channelId, requestBody), observer
        )
    }

    override fun bindPayInfo(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .bindPayInfo(requestBody, ts, sign, AppPrefs.instance.getLoginToken(), appPackageName, appName, channelId), observer
        )
    }

    override fun cashToWeChat(
        id: Int,
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // id leads, then the body, ts and sign.
        subscribeIoObserverMain(
            getApi(this)
                .cashToWeChat(id, requestBody, ts, sign, AppPrefs.instance.getLoginToken(), appPackageName, appName, channelId), observer
        )
    }

    override fun getCashList(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getCashList(requestBody, ts, sign, AppPrefs.instance.getLoginToken(), appPackageName, appName, channelId), observer
        )
    }

    override fun getCashBill(
        id: Int,
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // The token comes after the body here, not after sign as in its neighbors.
        subscribeIoObserverMain(
            getApi(this)
                .getCashBill(id, ts, sign, requestBody, AppPrefs.instance.getLoginToken(), appPackageName, appName, channelId), observer
        )
    }

    override fun getGoldBill(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getGoldBill(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun getIncomeBill(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getIncomeBill(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun requestFriendStat(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // Goes to getFriendsStat.
        subscribeIoObserverMain(
            getApi(this)
                .getFriendsStat(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun unionQuery(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // The body leads and the token comes before ts and sign.
        subscribeIoObserverMain(
            getApi(this)
                .unionQuery(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun postDouHuos(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .postDouHuos(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun tpwdParse(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .tpwdParse(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun getShortUrl(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getShortUrl(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun bindTaobaoUser(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .bindTaobaoUser(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun getUnionProduct(
        pid: String,
        phone: String,
        type: Int,
        page: Int,
        pageSize: Int,
        observer: CommonHeadersObserver
    ) {
        // No ts, sign or token; umid and phone are the last two arguments, and the observer
        // receives the whole Response.
        subscribeRetrofitIoMain(
            getApi(this)
                .getUnionProduct(pid, type, appPackageName, appName, channelId, page, pageSize, umid, phone), observer
        )
    }

    override fun getDgMaterialOptional(
        phone: String,
        category: Boolean,
        AdzoneId: String,
        imgMiddle: Boolean,
        position: Int,
        orderNumber: Int,
        dataSource: Int,
        Q: String,
        Sort: String,
        observer: CommonObserver
    ) {
        // category goes as 1 or 0 while imgMiddle stays a Boolean; "Pid_Search" and the fixed
        // utdidKey are added.
        subscribeIoObserverMain(getApi(this)
            .getDgMaterialOptional("Pid_Search", if (category) 1 else 0, AdzoneId, imgMiddle, position, orderNumber, dataSource,
                Q, Sort, utdidKey, umid, appPackageName, appName, channelId, phone), observer)
    }

    override fun searchJdProducts(
        pid: String,
        type: Int,
        isSubmit: Boolean,
        screen: Int,
        page: Int,
        Q: String,
        sortName: String,
        Sort: String,
        ts: String,
        sign: String,
        requestBody: RequestBody,
        phone: String,
        observer: CommonObserver
    ) {
        // isSubmit goes as 1 or 0, just before phone at the end.
        subscribeIoObserverMain(getApi(this)
            .searchJdProducts(pid, type, screen, page, Q, sortName, Sort, ts, sign, requestBody,
                AppPrefs.instance.getLoginToken(), appPackageName, appName, channelId, if (isSubmit) 1 else 0, phone), observer)
    }

    override fun createTpwd(
        text: String,
        url: String,
        observer: CommonObserver
    ) {
        // Sends no token, only the text, url and app fields.
        subscribeIoObserverMain(
            getApi(this)
                .createTpwd(text, url, appPackageName, appName, channelId), observer
        )
    }

    override fun getHomeCategories(observer: CommonHeadersObserver) {
        // Also sends the value stored under ProductPresenter.categoriesKey, read at call time; the
        // observer receives the whole Response.
        subscribeRetrofitIoMain(
            getApi(this)
                .getHomeCategories(appPackageName, appName, channelId, AppPrefs.instance.getValue(ProductPresenter.categoriesKey)), observer
        )
    }

    override fun requestMasterMaterials(observer: CommonHeadersObserver) {
        // Same shape, with the value stored under ProductPresenter.masterMaterialsKey.
        subscribeRetrofitIoMain(
            getApi(this)
                .getMasterMaterials(appPackageName, appName, channelId, AppPrefs.instance.getValue(ProductPresenter.masterMaterialsKey)), observer
        )
    }

    override fun getRelatedWords(
        words: String,
        observer: CommonObserver
    ) {
        // Sends the fixed "Pid_Search" with the words.
        subscribeIoObserverMain(
            getApi(this)
                .getRelatedWords("Pid_Search", words, appPackageName, appName, channelId), observer
        )
    }

    override fun getHotWords(
        mPage: Int,
        mCount: Int,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getHotWords(appPackageName, appName, channelId), observer)
    }

    override fun getUnionProductCall(
        pid: String,
        phone: String,
        type: Int,
        ts: String,
        sign: String,
        adzoneId: String,
        page: Int,
        pageSize: Int
    ): Call<ResponseBody> {
        // Returns the Call without running it, so the caller must execute or enqueue it; phone,
        // second in the interface, goes last.
        return getApi(this).getUnionProductCall(
            pid, type, ts, sign, AppPrefs.instance.getLoginToken(), appPackageName, appName, channelId,
            adzoneId, page, pageSize, utdidKey, umid, phone
        )
    }

    override fun getOrders(
        type: Int,
        page: Int,
        pageSize: Int,
        ts: String,
        sign: String,
        requestBody: RequestBody,
        souce: String,
        count: Int,
        observer: CommonObserver
    ) {
        // The API takes page, pageSize and count first and souce and type last.
        subscribeIoObserverMain(
            getApi(this).getOrders(
                page, pageSize, count, ts, sign, AppPrefs.instance.getLoginToken(), requestBody,
                appPackageName, appName, channelId, souce, type
            ), observer
        )
    }

    override fun getTaobaProduct(
        pid: String,
        itemId: String,
        clickUrl: String,
        sign: String,
        ts: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // The interface takes sign before ts, but the API receives ts then sign, after the token.
        subscribeIoObserverMain(
            getApi(this).getTaobaProduct(
                pid, itemId, clickUrl, requestBody, appPackageName, appName, channelId,
                AppPrefs.instance.getLoginToken(), ts, sign
            ), observer
        )
    }

    override fun getPlanCommissions(
        page: Int,
        pageSize: Int,
        ts: String,
        sign: String,
        requestBody: RequestBody,
        source: String,
        type: Int,
        observer: CommonObserver,
        flag: Boolean
    ) {
        // flag goes last, after source and type.
        subscribeIoObserverMain(
            getApi(this).getPlanCommissions(
                page, pageSize, ts, sign, AppPrefs.instance.getLoginToken(), requestBody,
                appPackageName, appName, channelId, source, type, flag
            ), observer
        )
    }

    override fun getCommissionFlow(
        type: Int,
        page: Int,
        pageSize: Int,
        source: String,
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // type, paging and source go first, then ts, sign, the token and the body.
        subscribeIoObserverMain(
            getApi(this).getCommissionFlow(
                type, page, pageSize, source, ts, sign, AppPrefs.instance.getLoginToken(), requestBody,
                appPackageName, appName, channelId
            ), observer
        )
    }

    override fun getAppletsQrcode(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getAppletsQrcode(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun getUserServiceList(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getUserServiceList(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun postNewComerActivities(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // Goes to getNewComerActivities.
        subscribeIoObserverMain(
            getApi(this)
                .getNewComerActivities(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun reportDeviceToken(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // Goes to uploadDeviceToken.
        subscribeIoObserverMain(
            getApi(this)
                .uploadDeviceToken(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun getServerTime(observer: CommonObserver) {
        // Goes to getTaobaoTimestamp with no arguments at all.
        subscribeIoObserverMain(getApi(this)
            .getTaobaoTimestamp(), observer)
    }

    override fun getPlanCommissionSummary(
        phone: Int,
        addUserInfo: Int,
        ts: String,
        sign: String,
        requestBody: RequestBody,
        source: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getPlanCommissionSummary(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun getStatCommissionSummary(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getStatCommissionSummary(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun postTaskStatus(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // Goes to getTaskStatus.
        subscribeIoObserverMain(
            getApi(this)
                .getTaskStatus(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun getGoodsDetailInfo(
        type: Int,
        phone: String,
        itemId: String,
        observer: CommonObserver,
        MaterialId: String,
        pageFrom: String,
        pid: String
    ) {
        // An empty MaterialId is sent as "0".
        val reId = if (MaterialId.isEmpty()) "0" else MaterialId
        val extraInfo = JSONObject()
        // pageFrom travels only inside the signed JSON body, under the key "ExtraInfo".
        extraInfo.put("ExtraInfo", pageFrom)
        // The triple is (body, ts, sign), while getItemInfo takes ts and sign first. Keep this in
        // step with the parameter order of getItemInfo.
        val dataMap = "https://service.example/plus/TbkForward/ItemInfo/999999".buildSignedRequest(extraInfo)
        // The literal 2 is sent on every call, and appName comes before appPackageName here, as in
        // getConfigByName.
        subscribeIoObserverMain(
            getApi(this).getItemInfo(
                dataMap.second, dataMap.third, AppPrefs.instance.getLoginToken(), dataMap.first, type, reId, 2, itemId, pid, appName, appPackageName, channelId, phone
            ), observer
        )
    }

    override fun requestDetailHtml(data: String, observer: CommonObserver) {
        // Sends only data, to getProductDescription.
        subscribeIoObserverMain(
            getApi(this).getProductDescription(data), observer
        )
    }

    override fun jiguangLogin(
        ts: String,
        sign: String,
        body: RequestBody,
        deviceId: String,
        observer: CommonObserver
    ) {
        // The body and deviceId lead, then the token, ts and sign.
        subscribeIoObserverMain(getApi(this)
            .jiguangLogin(body, deviceId, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getActivitiesAlert(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getActivitiesAlert(ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun getFans(
        inviteCode: String,
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getFans(inviteCode, ts, sign, AppPrefs.instance.getLoginToken(), requestBody, appPackageName, appName, channelId), observer
        )
    }

    override fun requestBannerList(observer: CommonObserver) {
        // Goes to getAdSection with app fields only.
        subscribeIoObserverMain(getApi(this)
            .getAdSection(appPackageName, appName, channelId), observer)
    }

    override fun refreshNewsList(
        type: String,
        v: Int,
        observer: CommonObserver
    ) {
        // Sends type and v with app fields only.
        subscribeIoObserverMain(getApi(this)
            .refreshNewsList(type, v, appPackageName, appName, channelId), observer)
    }

    override fun doneActivity(
        ts: String,
        sign: String,
        unionName: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // unionName leads the API arguments.
        subscribeIoObserverMain(getApi(this)
            .doneActivity(unionName, requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun requestZtkForwardGroup(observer: CommonObserver) {
        // Goes to getTbkGroup with umid.
        subscribeIoObserverMain(getApi(this).getTbkGroup(umid, appPackageName, appName, channelId), observer)
    }

    override fun applyRebate(
        mPid: Int,
        ts: String,
        sign: String,
        requestBody: RequestBody,
        money: String,
        observer: CommonObserver
    ) {
        // The body, mPid and money lead, then the token, ts and sign.
        subscribeIoObserverMain(
            getApi(this).applyRebate(
                requestBody, mPid, money, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId
            ), observer
        )
    }

    override fun getBillIncome(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getBillIncome(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun transformCouponLink(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .transformCouponLink(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun lookDayShop(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .lookDayShop(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun getFirstSubsidy(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getFirstSubsidy(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun getPddPromotionUrl(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .getPddPromotionUrl(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun parseJdProduct(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .parseJdProduct(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun uploadInviteAction(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(
            getApi(this)
                .uploadInviteAction(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer
        )
    }

    override fun getPageInfo(url: String, observer: CommonObserver) {
        subscribeIoObserverMain(
            getApi(this).getPageInfo(url, appPackageName, appName, channelId), observer
        )
    }

    override fun requestHomeActs(phone: String, relationId: String, observer: CommonObserver) {
        // Goes to getHomeActivities.
        subscribeIoObserverMain(
            getApi(this).getHomeActivities(phone, relationId, appPackageName, appName, channelId), observer
        )
    }

    override fun getWeChatUrl(id: Int, observer: CommonObserver) {
        // Sends the id with app fields only.
        subscribeIoObserverMain(
            getApi(this).getWeChatUrl(id, appPackageName, appName, channelId), observer
        )
    }

    override fun postPanicOrderInfo(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // Goes to getPanicOrderInfo.
        subscribeIoObserverMain(getApi(this)
            .getPanicOrderInfo(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun postPanicProductProps(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        // Goes to getPanicProductProps.
        subscribeIoObserverMain(getApi(this)
            .getPanicProductProps(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getCircles(
        ts: String,
        sign: String,
        requestBody: RequestBody,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getCircles(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getZeroCommodityList(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        type: Int,
        phone: String,
        inm: String,
        pid: String,
        observer: CommonHeadersObserver
    ) {
        // pid leads, and type, phone and inm follow sign; the observer receives the whole
        // Response.
        subscribeRetrofitIoMain(
            getApi(this)
                .getZeroCommodityList(
                    pid, requestBody, AppPrefs.instance.getLoginToken(), ts, sign, type,
                    phone, inm, appPackageName, appName, channelId
                ), observer
        )
    }

    override fun postActivityLink(
        pid: String,
        sceneId: String,
        rid: String,
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // pid, sceneId and rid lead, then the body.
        subscribeIoObserverMain(getApi(this)
            .postActivityLink(pid, sceneId, rid, requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getSharerInfo(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getSharerInfo(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getProductsBatch(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getProductsBatch(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getProductsVideoBatch(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getProductsVideoBatch(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun postProductClick(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // Goes to uploadProductClick.
        subscribeIoObserverMain(getApi(this)
            .uploadProductClick(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun postOrderPath(
        orderId: String,
        type: Int,
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // orderId and type lead.
        subscribeIoObserverMain(getApi(this)
            .postOrderPath(orderId, type, requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun reportOpenPushMsg(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // Goes to uploadOpenPushMsg.
        subscribeIoObserverMain(getApi(this)
            .uploadOpenPushMsg(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getLinksCall(url: String): Call<ResponseBody> {
        // Returns the Call without running it.
        return getApi(this).getLinksCall(url)
    }

    override fun getMemberInfo(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getMemberInfo(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun checkPlanCommissions(
        isLoadAward: Boolean,
        timestamp: Long,
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // isLoadAward, the body and timestamp lead, then the token, ts and sign.
        subscribeIoObserverMain(getApi(this)
            .checkPlanCommissions(isLoadAward, requestBody, timestamp, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun uploadDevicePushToken(
        token: String,
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // The push token goes right after the body and before the login token; the two are
        // separate values.
        subscribeIoObserverMain(getApi(this)
            .uploadDevicePushToken(requestBody, token, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun uploadWxUser(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .uploadWxUser(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getInviterInfo(
        code: String,
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        // code leads.
        subscribeIoObserverMain(getApi(this)
            .getInviterInfo(code, requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun submitInviteCode(
        code: String,
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .submitInviteCode(code, requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getGoldRushList(
        sort: Int,
        num: Int,
        observer: CommonObserver
    ) {
        // Sends sort and num with app fields, no token.
        subscribeIoObserverMain(getApi(this).getGoldRushList(sort, num, appPackageName, appName, channelId), observer)
    }

    override fun getSpikeInTimeTab(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getSpikeInTimeTab(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getSpikeInTimeCommodityList(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getSpikeInTimeCommodityList(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun reserveCommodity(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .reserveCommodity(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun queryStock(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .queryStock(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getPayInfo(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getPayInfo(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun uploadAliInfo(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .uploadAliInfo(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getFansDetail(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getFansDetail(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getPlanCommissionDetail(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getPlanCommissionDetail(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getStatCommissionDetail(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getStatCommissionDetail(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getPddAuthInfo(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getPddAuthInfo(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun postAdInfo(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .postAdInfo(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun postOrderHelpShare(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .postOrderHelpShare(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun checkStatOrderCounts(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .checkStatOrderCounts(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getDetailBusinessParams(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getDetailBusinessParams(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun getUserInfoByKey(
        requestBody: RequestBody,
        ts: String,
        sign: String,
        observer: CommonObserver
    ) {
        subscribeIoObserverMain(getApi(this)
            .getUserInfoByKey(requestBody, AppPrefs.instance.getLoginToken(), ts, sign, appPackageName, appName, channelId), observer)
    }

    override fun requestFlashSale(phone: String, observer: CommonObserver) {
        // Goes to getFirstSpikeInTimeData with phone.
        subscribeIoObserverMain(getApi(this).getFirstSpikeInTimeData(phone, appPackageName, appName, channelId), observer)
    }

    override fun searchManmanbuyList(
        mPid: Int,
        key: String,
        sort: String,
        searchClick: String,
        observer: CommonObserver
    ) {
        // Two timestamps are taken separately, now and now minus 10000 ms, ten seconds earlier;
        // all other arguments after searchClick are fixed literals except osVersion, wifiMac,
        // deviceModel and deviceBrand.
        subscribeIoObserverMain(
            getApi(this).searchManmanbuyList(mPid, key, sort, searchClick, System.currentTimeMillis(),
                System.currentTimeMillis() - 10000, "", "", "", "", "", 0, 0, "", "?",
                "", "", "", "3.3.71", "android", osVersion, wifiMac, "", deviceModel, deviceBrand, "",
                "SearchFormScene", "", "1", "25_0", "", "", "", ""), observer
        )
    }

    /* 文件key下载回调 */
    class KeyFileDownloadObserver(
        private val downloadComplete: Ref.BooleanRef,
        private val zipFilePath: Ref.ObjectRef<String>,
        private val listener: KeyDownloadListener
    ) : CommonFileObserver() {

        /**
         * Errors are ignored, so a failed key fetch never calls the listener.
         */
        override fun onError(status: String, errorMsg: String) {}

        override fun onData(retResponseBody: ResponseBody?) {
            // The body is written to the path held in zipFilePath before the done flag is checked.
            if (retResponseBody != null && retResponseBody.writeBodyToFile(zipFilePath.element)) {
                // Only a download whose last progress report said done reaches the listener.
                if (downloadComplete.element) {
                    listener.onFileReady(File(zipFilePath.element))
                }
            }
        }

        /**
         * Cancel is ignored as well.
         */
        override fun onCancel() {}
    }

    /* 记录下载是否完成 */
    class CompletionFlagListener(private val completionFlag: Ref.BooleanRef) :
        DownloadProgressListener {

        /**
         * Byte counts are not used; only the done flag matters here.
         */
        override fun onBytesRead(bytesRead: Long) {}
        override fun onProgress(progress: Long, currentPos: Long, done: Boolean) {
            // Each report overwrites the flag, so it holds the done value of the latest report.
            completionFlag.element = done
        }
    }

    /* 文件回调下载 */
    class FileDownloadObserver(
        private val downloadComplete: Ref.BooleanRef,
        private val path: String,
        private val listener: DownloadCallback,
        private val offset: Long = 0L
    ) :
        CommonFileObserver() {
        override fun onError(status: String, errorMsg: String) {
            // The status is dropped; only errorMsg reaches the callback.
            listener.onDownloadFail(errorMsg)
        }

        override fun onData(retResponseBody: ResponseBody?) {
            retResponseBody?.let {
                // A body not fully written, or whose progress never reported done, fails with
                // "none data", and a null body with "server contact error", the opposite pairing
                // from downloadM3u8's messages.
                if (it.writeBodyToFile(path, offset > 0) && downloadComplete.element) { // 先确保文件写入IO全部完成
                    listener.onDownloadSuccess(File(path))
                } else {
                    listener.onDownloadFail("none data")
                }
            } ?: listener.onDownloadFail("server contact error")
        }

        override fun onCancel() {
            // Forwards the cancel to the callback.
            listener.onCancel()
        }

    }

    /* 文件下载进度监听 */
    class DownloadCallbackProgressListener(private val listener: DownloadCallback, private val finished: Ref.BooleanRef) :
        DownloadProgressListener {
        override fun onBytesRead(bytesRead: Long) {
            // Byte counts go to the callback as network speed.
            listener?.onNetSpeedChanged(bytesRead)
        }

        override fun onProgress(progress: Long, currentPos: Long, done: Boolean) {
            // progress and currentPos are passed to onProgressChanged in that order.
            listener.onProgressChanged(progress, currentPos)
            // Written on every report, so after the last one it holds that report's done value.
            finished.element = done
            // Every report is logged.
            printLog(this, "download", "$progress/$currentPos")
        }
    }

    /* M3U8文件下载进度监听 */
    class M3u8CallbackListener(private val callback: DownloadCallback, private val finished: Ref.BooleanRef) :
        M3u8DownloadListener {
        override fun onFinished(finished: Boolean) {
            // Writes into the Ref shared with downloadM3u8's observer; the parameter shadows the
            // field, hence this.finished.
            this.finished.element = finished
        }

        override fun onBytesWritten(bytesRead: Long) {
            // Forwards byte counts to the callback as network speed.
            callback.onNetSpeedChanged(bytesRead)
        }
    }

    /* 把下载进度转给M3U8监听 */
    class M3u8ProgressAdapter(private val listener: M3u8DownloadListener) : DownloadProgressListener {
        override fun onBytesRead(bytesRead: Long) {
            // Only the byte count and done flag are passed on; progress and position are dropped.
            listener.onBytesWritten(bytesRead)
        }

        override fun onProgress(progress: Long, currentPos: Long, done: Boolean) {
            // This done value ends up in downloadM3u8's isDownloadComplete through
            // M3u8CallbackListener.
            listener.onFinished(done)
        }
    }

}
