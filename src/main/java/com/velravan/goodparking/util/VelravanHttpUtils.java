/*
 * Signs a parameter map and posts it to a gateway over Apache HttpClient, returning the response
 * body only for HTTP 200. Both entry points first run buildRequestPara, which drops empty and
 * signature fields, signs the service, app_id, req_time and data values, and adds the result as
 * "sign". executeRequest sends the map as a URL-encoded form through execute.
 * executeRequestHasFile builds a multipart body by hand with postBody, adding one file read by
 * readFile. Each call makes its own client and shuts it down afterwards, and the two entry points
 * share the class lock, so only one runs at a time.
 */
package com.velravan.goodparking.util;

import android.text.TextUtils;

import com.velravan.goodparking.protocol.entity.HeaderRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public abstract class VelravanHttpUtils {

    /**
     * HttpClient等待通讯结果超时时间，默认是20000毫秒
     */
    public static final int TIME_SOTIMEOUT = 20000;

    /**
     * HttpClient获得响应超时时间，默认是30000毫秒
     */
    public static final int TIME_CONNECTTIMEOUT = 30000;

    /**
     * With a private constructor and the abstract modifier, the class cannot be instantiated or
     * extended from outside; every member is static.
     */
    private VelravanHttpUtils() {
        super();
    }
    /**
     * Adds a charset header and a clientinfo header whose value comes from
     * HeaderRequest.generatHeader. execute calls this, while executeRequestHasFile sets its own
     * headers and sends no clientinfo.
     */
    public static void addHeader(HttpRequestBase httpRequestBase) {
        httpRequestBase.addHeader("charset", HTTP.UTF_8);
        HeaderRequest headerReq = new HeaderRequest();
        String headerStr = headerReq.generatHeader();
        httpRequestBase.addHeader("clientinfo",headerStr);
    }
    /**
     * 签名参数并发送请求
     * @param sParaTemp			要请求的参数数组
     * @param input_charset		字符集编码格式
     * @return 请求成功时返回响应内容，否则返回null
     */
    public synchronized static String executeRequest(String strParaFileName, String strFilePath, String key, String sign_type, String input_charset, Map<String, String> sParaTemp, String gatewayStr)
            throws Exception {
        Map<String, String> sPara = buildRequestPara(sParaTemp, key, sign_type, input_charset);
        HttpRequest request = new HttpRequest(HttpResultType.BYTES);
        request.setCharset(input_charset);
        request.setUrl(gatewayStr);
        android.util.Log.i("test", "executeRequest innotekutils execute begin");
        HttpResultContent httpResult = execute(request,strParaFileName, strFilePath, sPara);
        android.util.Log.i("test", "executeRequest innotekutils execute end");
        // A null return covers every outcome other than 200, including the -1 and -2 codes that
        // execute uses for protocol and IO errors.
        if(httpResult.getStatusCode() != HttpStatus.SC_OK)
        {
            return null;
        }
        else {
            return httpResult.getContent();
        }
    }
    /**
     * The signature is computed over the filtered map before "sign" is added, so it never covers
     * itself. If sign_type is not exactly "MD5", the stored sign is null.
     */
    public static Map<String, String> buildRequestPara(Map<String, String> sParaTemp,String key,String sign_type,String input_charset) throws NoSuchAlgorithmException {
        Map<String, String> sPara = paraFilter(sParaTemp);
        String mysign = buildMysignByMD5(sPara,key,sign_type,input_charset);
        sPara.put("sign", mysign);
        return sPara;
    }

    /**
     * Returns a new map and leaves the input unchanged. A null or empty input gives an empty map.
     * Entries with a null or empty value are dropped, as is any key equal to sign or sign_type
     * ignoring case. Example: {service=a, data=, SIGN=x} becomes {service=a}.
     */
    public static Map<String, String> paraFilter(Map<String, String> sArray) {

        Map<String, String> result = new HashMap<String, String>();

        if (sArray == null || sArray.size() <= 0) {
            return result;
        }

        for (String key : sArray.keySet()) {
            String value = sArray.get(key);
            if (value == null || value.equals("") || key.equalsIgnoreCase("sign")
                    || key.equalsIgnoreCase("sign_type")) {
                continue;
            }
            result.put(key, value);
        }

        return result;
    }
    private static final char SEPARATOR = '&';

    public static String createLinkString(Map<String, String> params) {

        StringBuilder prestr = new StringBuilder();

        // Only four keys are joined, in fixed order; all other parameters are left out of the
        // signed string. Example: service=s, app_id=1, req_time=t, data=d gives "s&1&t&d". A
        // missing key is appended as the text null by StringBuilder.
        prestr.append(params.get("service")).append(SEPARATOR).append(params.get("app_id")).append(SEPARATOR).append(params.get("req_time")).append(SEPARATOR).append(params.get("data"));

        return prestr.toString();
    }
    public static String buildMysignByMD5(Map<String, String> Params,String key,String sign_type,String input_charset) throws NoSuchAlgorithmException {
        String preSignStr = createLinkString(Params);
        String mySign = null;
        // The comparison is case-sensitive, so "md5" yields a null signature.
        if ("MD5".equals(sign_type)) {
            mySign = MD5.signData(preSignStr, key, input_charset);
        }

        return mySign;
    }
    /**
     * Timeouts are in milliseconds: 30000 to connect and 20000 for socket reads. The returned
     * object is never null. It holds 200 and the body, another HTTP status with empty content, or
     * -1 or -2 when sending fails.
     */
    public static HttpResultContent execute(HttpRequest request,String strParaFileName, String strFilePath,Map<String, String> data) throws HttpException, IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        //设置CONNECTTIMEOUT
        httpClient.getParams().setIntParameter("http.connection.timeout", TIME_CONNECTTIMEOUT);
        //设置SOTIMEOUT
        httpClient.getParams().setIntParameter("http.socket.timeout", TIME_SOTIMEOUT);
        HttpResultContent result  = new HttpResultContent(0,"");
        HttpRequestRetryHandler myRetryHandler;
        // Retry is allowed only for an execution count of zero or less. HttpClient counts
        // executions from 1, so a failed request is not resent.
        myRetryHandler = new HttpRequestRetryHandler() {
            public boolean retryRequest(IOException exception,
                                        int executionCount, HttpContext context) {
                if (executionCount <= 0) {
                    return true;
                }
                return false;
            }
        };
        httpClient.setHttpRequestRetryHandler(myRetryHandler);
        //协议错误返回-1，IO异常返回-2
        try {
            HttpPost post = new HttpPost(request.getUrl());
            addHeader(post);
            // Fields are form-encoded in the request's charset, which executeRequest sets from
            // input_charset.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(HttpClientUtil.getParames(data), request.getCharset());
            post.setEntity(urlEncodedFormEntity);
            HttpResponse response = httpClient.execute(post);

            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                HttpEntity entity = response.getEntity();
                result.Set(HttpStatus.SC_OK,EntityUtils.toString(entity));
            }
            else
            {
                result.Set(response.getStatusLine().getStatusCode(), "");
            }
        }
        catch (ClientProtocolException httpE)
        {
            // ClientProtocolException is a subclass of IOException, so its catch must come first
            // for the -1 code to be reachable.
            result.Set(-1,"");
        }
        catch (IOException E)
        {
            result.Set(-2,"");
        }
        finally
        {
            // Shut down in finally so the connection is released on every path, including after a
            // caught exception.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Signs the parameters the same way as executeRequest, then sends them with one file as
     * multipart form data. It uses its own client with the same timeouts, retry rule and status
     * codes as execute, and returns the body on 200 and null otherwise.
     */
    public synchronized static String executeRequestHasFile(String fileKey, String filePath, String key, String sign_type, String input_charset, Map<String, String> sParaTemp, String gatewayStr)
            throws Exception {
        Map<String, String> sPara = buildRequestPara(sParaTemp, key, sign_type, input_charset);
        HttpRequest request = new HttpRequest(HttpResultType.BYTES);
        request.setCharset(input_charset);
        request.setUrl(gatewayStr);

        DefaultHttpClient httpClient = new DefaultHttpClient();
        //设置CONNECTTIMEOUT
        httpClient.getParams().setIntParameter("http.connection.timeout", TIME_CONNECTTIMEOUT);
        //设置SOTIMEOUT
        httpClient.getParams().setIntParameter("http.socket.timeout", TIME_SOTIMEOUT);
        HttpResultContent result  = new HttpResultContent(0,"");
        HttpRequestRetryHandler myRetryHandler;
        myRetryHandler = new HttpRequestRetryHandler() {
            public boolean retryRequest(IOException exception,
                                        int executionCount, HttpContext context) {
                if (executionCount <= 0) {
                    return true;
                }
                return false;
            }
        };
        httpClient.setHttpRequestRetryHandler(myRetryHandler);
        //协议错误返回-1，IO异常返回-2
        try {
            HttpPost post = new HttpPost(request.getUrl());
            post.addHeader("charset", HTTP.UTF_8);
            post.addHeader("connection", "keep-alive");

            // This boundary must match the one postBody writes between parts; changing one without
            // the other leaves the server unable to split the body.
            post.addHeader("Content-Type", "multipart/form-data;"
                    + "boundary=" + "****************fD4fH3gL0hK7aI6");

            // The whole body, file included, is built in memory before sending. 50 KB is only the
            // starting buffer size, and the buffer grows as needed.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(50 * 1024);
            postBody(bos,sPara,fileKey,filePath);
            byte[] data = bos.toByteArray();
            bos.close();
            ByteArrayEntity formEntity = new ByteArrayEntity(data);

            post.setEntity(formEntity);
            HttpResponse response = httpClient.execute(post);

            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                HttpEntity entity = response.getEntity();
                result.Set(HttpStatus.SC_OK, EntityUtils.toString(entity));
            }
            else
            {
                result.Set(response.getStatusLine().getStatusCode(), "");
            }
        }
        catch (ClientProtocolException httpE)
        {
            result.Set(-1,"");
        }
        catch (IOException E)
        {
            result.Set(-2,"");
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }

        if(result.getStatusCode() != HttpStatus.SC_OK)
        {
            return null;
        }
        else {
            return result.getContent();
        }
    }

    /**
     * Writes each parameter as a text part, then the file as the last part. Each part starts with
     * CRLF and the boundary line, and the body ends with the boundary plus "--". Parameters follow
     * the map's iteration order, and text is encoded with the platform default charset by
     * getBytes.
     */
    private static void postBody(OutputStream out, Map<String, String> params, String fileKey, String fileName)
            throws IOException {
        String bodyPrefixString = "\r\n--****************fD4fH3gL0hK7aI6" + "\r\n";
        String bodySuffixString = "\r\n--****************fD4fH3gL0hK7aI6--" + "\r\n";
        if (params != null && params.size() > 0) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);

                StringBuilder temp = new StringBuilder(10);
                temp.setLength(0);
                temp.append(bodyPrefixString);
                temp.append("Content-Disposition: form-data; name=\"").append(key)
                        .append("\"").append("\r\n").append("\r\n");

                temp.append(value);
                byte[] res = temp.toString().getBytes();
                out.write(res);
            }
        }

        // readFile returns null for an empty name or a file that does not exist. That null becomes
        // an IOException here, so the request is never sent without its file.
        byte[] data = readFile(fileName);
        if (data == null) {
            throw new IOException("Media data can't be null");
        }
        //该关键字不确定时会报错, 可以自定义
        String contentType = "image/jpeg";

        StringBuilder temp = new StringBuilder(10);
        temp.setLength(0);
        temp.append(bodyPrefixString);
        // Both separators are stripped: "C:\dir\b.png" and "/sdcard/b.png" give "b.png".
        String fName = fileName.substring(Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"))+1);
        String filename = fName;
        // An empty name becomes "newFile.jpg", and a name without an extension gets ".jpg". The
        // part's content type is always image/jpeg, whatever the file is.
        if(TextUtils.isEmpty(fName))
            filename = "newFile";
        String ext = "";
        if(TextUtils.isEmpty(fName) || !fName.contains("."))
            ext = ".jpg";
        temp.append("Content-Disposition: form-data;")
                .append("name=\"").append(fileKey).append("\";")
                .append("filename").append("=\"")
                .append(filename+ext+"\"")
                .append("\r\n");
        temp.append("Content-Type: ").append(contentType)
                .append("\r\n")
                .append("Content-Transfer-Encoding: binary")
                .append("\r\n").append("\r\n");

        out.write(temp.toString().getBytes());

        out.write(data);

        byte[] suffBytes = bodySuffixString.getBytes();

        out.write(suffBytes);
    }

    /**
     * Reads the whole file into memory in 8 KB chunks. Returns null for a null or empty name or a
     * missing file. A read error is logged and rethrown, and both streams are closed on every
     * path, with close errors ignored.
     */
    private static byte[] readFile(String filename) throws IOException {
        byte[] data = null;
        if (filename == null || filename.equals("")) return data;

        android.util.Log.e("VelravanHttpUtils", "readFile: filename=" + filename);
        File file = new File(filename);
        if (!file.exists()) {
            return data;
        }

        ByteArrayOutputStream os = null;
        BufferedInputStream is = null;
        try {
            FileInputStream fs = new FileInputStream(file);
            os = new ByteArrayOutputStream();
            is = new BufferedInputStream(fs, 8 * 1024);
            byte[] buffer = new byte[8 * 1024];
            int offset = -1;
            while ((offset = is.read(buffer)) != -1) {
                os.write(buffer, 0, offset);
            }
            os.flush();
            data = os.toByteArray();
        } catch (IOException e) {
            android.util.Log.e("VelravanHttpUtils", e.getMessage(), e);
            throw e;
        } finally {
            // Closing the buffered stream also closes the FileInputStream it wraps.
            if (is != null) try {
                is.close();
            } catch (Exception e) {
            }
            if (os != null) try {
                os.close();
            } catch (Exception e) {
            }
        }

        return data;
    }


}
