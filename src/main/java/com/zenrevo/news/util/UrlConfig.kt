/*
 * Rebuilds a URL with each path segment and each query key and value percent-encoded as UTF-8, and
 * merges in an optional map of query parameters. encodeUrl parses the string with URI and copies
 * the scheme, host and port. It re-encodes the path segment by segment, folds the existing query
 * into the map, then writes the map out as the new query string. If any step throws, the input
 * comes back unchanged.
 */
package com.zenrevo.news.util

import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

object UrlConfig{

    /**
     * Entries already in map take precedence over query parameters with the same name. The query's
     * other parameters are added into that same map, so the caller's map is modified.
     */
    fun encodeUrl(url:String, map:MutableMap<String,String>?):String{
        try {
            val uri=URI.create(url.trim { it <= ' ' })
            // A string without a host, such as a relative path, is returned unchanged.
            if(uri.host==null){
                return url
            }else if(uri.host.length==url.length){
                return url
            }
            val parsingParams=map ?: HashMap()
            val buffer=StringBuffer()
            if(uri.scheme==null)
                buffer.append("http://")
            else
                buffer.append(uri.scheme).append("://")
            buffer.append(uri.host)
            if(uri.port!=-1)
                buffer.append(":").append(uri.port)
            // Trailing empty segments are dropped, so "/a b/c/" becomes "/a%20b/c" (trailing slash
            // lost, leading slash kept).
            val pathList=uri.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for(index in pathList.indices){
                // URLEncoder turns a space into "+", which is replaced by %20 for path segments.
                buffer.append(URLEncoder.encode(pathList[index],"utf-8").replace("+","%20"))
                if(index!=pathList.size-1)
                    buffer.append("/")
            }
            if(uri.query!=null){
                val query:Array<String> = uri.rawQuery.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (item in query){
                    // Keys and values are decoded here and encoded again on output; "k" and "k="
                    // both store an empty value.
                    val pair:Array<String> = item.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val key=URLDecoder.decode(pair[0],"utf-8")
                    if(!parsingParams.containsKey(key)){
                        if(pair.size==1)
                            parsingParams[key]=""
                        else
                            parsingParams[key]=URLDecoder.decode(pair[1],"utf-8")
                    }
                }
            }
            if(parsingParams.isNotEmpty()){
                buffer.append("?")
                // the first "&" after "?" is removed once all pairs are written
                val pos=buffer.length
                for (key in parsingParams.keys){
                    buffer.append("&")
                    buffer.append(URLEncoder.encode(key,"utf-8"))
                    buffer.append("=")
                    if (parsingParams[key] != null)
                        buffer.append(URLEncoder.encode(parsingParams[key].toString(),"utf-8"))
                }
                // For {a=1}, the buffer holds "?&a=1" and becomes "?a=1".
                buffer.deleteCharAt(pos)
            }
            return buffer.toString()
        }catch (e: Exception){
            // A parse or encoding error returns the input string exactly as given.
            e.printStackTrace()
            return url
        }
    }
}
