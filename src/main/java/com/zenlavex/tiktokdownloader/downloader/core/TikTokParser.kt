/*
 * Turns a video share page into data. fetchVideoData loads the page with a mobile browser user
 * agent and takes the first script whose text mentions videoData. It drops a fixed-length prefix,
 * parses the rest as JSON and maps its nested videoData object to VideoData with a shared, lazily
 * created Gson. resolveVideoUrl reads a page line by line, takes the id after the first vid:
 * marker up to the next percent sign, and builds a playback URL from it. It returns an empty
 * string when the response is not 200 or no id is extracted.
 */
package com.zenlavex.tiktokdownloader.downloader.core

import android.util.Log
import com.google.gson.Gson
import com.zenlavex.tiktokdownloader.downloader.model.VideoData
import org.jsoup.Jsoup
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object TikTokParser {
    private val gson = lazy {
        Gson()
    }

    /**
     * 获取视频数据
     */
    fun fetchVideoData(url: String): VideoData {
        val userAgent =
            "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30"

        //请求数据
        val document = Jsoup.connect(url).userAgent(userAgent).get()

        //提取js
        val scriptEls = document.select("script")

        //js中存在videoData
        scriptEls.forEach { element ->
            val data = element.data()
            if (data.contains("videoData")) {
                // The JSON is assumed to start at character 24 of the script text; the !! lookups
                // below throw if either expected key is absent.
                val json = data.substring(24)

                val pageDataObject = JSONObject(json).optJSONObject("/i18n/share/video/:id")!!

                //直接获取videoData
                val videoDataObject = pageDataObject.optJSONObject("videoData")!!

                return getGson().fromJson(videoDataObject.toString(), VideoData::class.java)
            }
        }

        // Reached only when no script on the page mentions videoData.
        throw RuntimeException("videoData is null!")
    }

    /**
     * 获取视频路径
     */
    fun resolveVideoUrl(url: String): String {
        val obj = URL(url)
        val con = obj.openConnection() as HttpURLConnection
        con.connect()
        if (con.responseCode == 200) {
            val br = BufferedReader(InputStreamReader(con.inputStream))
            val sb = StringBuilder()
            var line = br.readLine()
            while (line != null) {
                sb.append(line)
                // Lines are appended without separators, and the whole text is rechecked after
                // every line, so the marker is found as soon as the line holding it arrives.
                if (sb.toString().contains("vid:")) {
                    try {
                        val index = sb.indexOf("vid:")
                        val split = sb.substring(index)
                        if ("vid:" == split.substring(0, 4)) {
                            val start = sb.indexOf("vid:")
                            val videoLabel = sb.substring(start)
                            //提取video参数,只要%前的值，去除空格和开头的vid：
                            var vid = videoLabel.substring(4, videoLabel.indexOf("%"))
                            // For example, the label "vid: ab_12 %" gives " ab_12 " before this
                            // step and "ab12" after it.
                            vid = vid.replace("[^A-Za-z0-9]".toRegex(), "").trim { it <= ' ' }

                            //去除水印的接口
                            val videoUrl =
                                "https://api2.musical.ly/aweme/v1/play/?video_id=$vid&line=0&ratio=720p&watermark=0"

                            con.disconnect()
                            return videoUrl
                        }
                    } catch (ee: Exception) {
                        // A parse failure, such as no % after the marker yet, is logged and
                        // reading continues. The next pass retries on the longer text, so a % on a
                        // later line still works.
                        Log.e("tiktok", "", ee)
                    }
                }
                line = br.readLine()
            }
        }
        con.disconnect()
        // An empty string tells the caller that no URL was found.
        return ""
    }

    fun getGson(): Gson {
        return gson.value
    }

}
