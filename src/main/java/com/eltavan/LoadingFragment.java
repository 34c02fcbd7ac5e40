/*
 * Handles an incoming share once the fragment's view exists. It reads the session id and document
 * locations from the "react-native" shared preferences, then either saves a shared text link
 * through the add API or copies a shared PDF or EPUB into the cache directory and uploads it. The
 * upload runs on its own thread in three blocking steps: fetch a presigned URL, PUT the file to
 * it, then confirm the upload with the app server. Network results move back to the UI thread
 * through runOnUiThread before navigating to the success or failure fragment. sessionId,
 * fileMimeType and docLocations are shared by both paths and copied into the success bundle.
 */
package com.eltavan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingFragment extends Fragment {
    /**
     * Set in onViewCreated; the background and callback code use it for the context, the
     * navigation controller and the UI thread.
     */
    ShareActivity shareActivity;
    OkHttpClient okHttpClient;
    View loadingView;
    String sharedUrl;
    String sessionId;
    /**
     * Stays empty for shared links and holds the MIME type for file shares; it goes into the
     * success bundle either way.
     */
    String fileMimeType = "";
    /**
     * Replaced by the values of the documentLocations preference, in the JSON object's key order,
     * and passed to the success screen as a string array.
     */
    ArrayList<String> docLocations = new ArrayList<>();

    public LoadingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareActivity = (ShareActivity) getActivity();
        loadingView = view;
        SharedPreferences sharedPref = shareActivity.getSharedPreferences("react-native", Context.MODE_PRIVATE);
        // An empty string, meaning no saved session, leads to the failure screen below and no
        // request is made.
        sessionId = sharedPref.getString("sessionid", "");
        try {
            // documentLocations is a JSON object whose values become the list; keys are dropped.
            // If parsing fails, including on the "" default, docLocations stays empty.
            String jString = sharedPref.getString("documentLocations", "");
            JSONObject jObject = new JSONObject(jString);
            Iterator<String> keys = jObject.keys();
            ArrayList<String> strArr = new ArrayList<String>();
            while( keys.hasNext() ) {
                String key = keys.next();
                strArr.add(jObject.getString(key));
            }
            docLocations = strArr;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("".equals(sessionId)) {
            Bundle bundle = new Bundle();
            bundle.putString("errorText", "Log in to Sample Library before sharing!");
            openFailureFragment(bundle);
        } else {
            // Every request this fragment makes uses this client, so the five-minute limits also
            // cover the file PUT.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES);
            okHttpClient = builder.build();
            Intent intent = shareActivity.getIntent();
            String type = intent.getType();
            Log.i("TYPE", type);
            // The two type checks are separate ifs; a type other than text/plain, application/pdf
            // or application/epub+zip matches neither, and no request is made.
            if (type.equals("text/plain")) {
                String[] links = extractLinks(intent.getStringExtra(Intent.EXTRA_TEXT));
                if (links.length == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("errorText", "Sample Library couldn't save that link");
                    openFailureFragment(bundle);
                    return;
                }
                sharedUrl = links[0];
                // postData enqueues its request and returns at once; navigation happens later in
                // its callback.
                postData();
            }
            // If type attribute is one of these file types
            if (type.equals("application/pdf") || type.equals("application/epub+zip")) {
                fileMimeType = type;
                Bundle extras = intent.getExtras();
                for (String key : extras.keySet()) {
                    Log.i("myApplication", key + " is a key in the bundle");
                }
                Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
                Log.i("URI", uri.toString());
                // The subject extra, when present, becomes the upload filename; otherwise the last
                // path segment of the stream URI is used.
                String filename = (String) extras.get(Intent.EXTRA_SUBJECT);
                if (filename != null) {
                    Log.i("SUBJECT", filename);
                } else {
                    filename = uri.getLastPathSegment();
                }
                File cacheDir = shareActivity.getCacheDir();
                // getName keeps only the last name component, so a subject of "dir/book.pdf" is
                // cached as "book.pdf"; the full filename is still sent to the server.
                File file = new File(cacheDir, new File(filename).getName());
                try {
                    // Names that resolve outside the cache directory, such as "..", fail this
                    // canonical parent check and end on the failure screen like any other copy
                    // error.
                    File parent = file.getCanonicalFile().getParentFile();
                    if (parent == null || !parent.equals(cacheDir.getCanonicalFile())) {
                        throw new FileNotFoundException(filename);
                    }
                    // An error inside the copy is thrown on, so a partial file is never uploaded.
                    copyInputStreamToFile(shareActivity.getContentResolver().openInputStream(uri), file);
                } catch (IOException e) {
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putString("errorText", "Something went wrong");
                    openFailureFragment(bundle);
                    return;
                }
                try {
                    // uploadFile only starts a thread, so errors in the upload reach
                    // onUploadFileFailure, not this catch.
                    uploadFile(filename, file, type);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1. Both streams are closed in finally, even
     * after an error, which is thrown on.
     */
    private void copyInputStreamToFile(InputStream in, File file) throws IOException {
        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Ensure that the streams are closed even if there's an exception.
            try{
                if (out != null) {
                    out.close();
                }
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the upload thread, and navigation has to happen on the UI thread, so the failure
     * screen is opened through runOnUiThread.
     */
    private void onUploadFileFailure(IOException e) {
        e.printStackTrace();
        Bundle bundle = new Bundle();
        bundle.putString("errorText", "Something went wrong");
        shareActivity.runOnUiThread(() -> {
            openFailureFragment(bundle);
        });
    }

    private void uploadFile(String filename, File file, String contentType) throws IOException {
        // OkHttp's execute blocks, so the three steps run in order on this new thread. The cached
        // copy is deleted after success and after any IOException.
        new Thread(() -> {
            try {

                HashMap<String, String> presignedData = getS3PresignedData(filename, contentType);
                // A null result covers both a non-2xx status and a body that does not parse as
                // expected.
                if (presignedData == null) {
                    throw new IOException("Failed to getS3PresignedData");
                }

                String fileId = presignedData.get("fileId");
                String url = presignedData.get("presignedUrl");
                if (url != null && fileId != null) {
                    Boolean success = uploadFileToS3(file, contentType, url);
                    if (success) {
                        // confirmFileUpload handles navigation itself on a 2xx response and throws
                        // on any other status.
                        confirmFileUpload(filename, contentType, fileId);
                    } else  {
                        Log.i("ERROR", "Failed to successfully upload to S3");
                        throw new IOException("Failed to successfully upload to S3");
                    }
                } else  {
                    Log.i("ERROR", "Failed to get presignedData");
                    throw new IOException("Failed to get presignedData");
                }
                file.delete();
            } catch (IOException e) {
                file.delete();
                onUploadFileFailure(e);
            }
        }).start();
    }

    private HashMap<String, String> getS3PresignedData(@NonNull String filename, @NonNull String contentType) throws IOException {
        // Uri.Builder encodes query values; e.g. "my book.pdf" of type application/pdf gives
        // ...sign_s3?file_name=my%20book.pdf&type=application%2Fpdf.
        Uri.Builder uriBuilder = Uri.parse(ShareActivity.appUrl() + "/reader/api/sign_s3").buildUpon();
        uriBuilder.appendQueryParameter("file_name", filename)
                .appendQueryParameter("type", contentType);
        String requestUrl = uriBuilder.build().toString();
        Request request = new Request.Builder()
                .url(requestUrl)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("MOBILESESSION", sessionId)
                .get()
                .build();
        // Blocking call, which is why this method runs only on uploadFile's thread.
        Response response = okHttpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String resp = response.body().string();
            try {
                JSONObject jsonObject = new JSONObject(resp);
                String url = jsonObject.getString("url");
                // file_id is read as a number and turned into its decimal string, e.g. 42 becomes
                // "42". A missing or non-numeric field goes to the catch, and the method returns
                // null.
                String id = Long.valueOf(jsonObject.getLong("file_id")).toString();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("presignedUrl", url);
                map.put("fileId", id);
                return map;
            } catch (JSONException e) {
                System.out.println("Exception caught jsonException" + e.getMessage());
            }
        } else  {
            Log.i("ERROR", "Failed to getS3PresignedData");
            response.close();
        }
        return null;
    }

    private Boolean uploadFileToS3(@NonNull File file, @NonNull String contentType, @NonNull String url) throws IOException {
        // Streams the cached file as the PUT body with the shared MIME type. Unlike the app API
        // calls, no session header is sent.
        RequestBody body = RequestBody.create(MediaType.parse(contentType), file);
        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .build();
        Response response = okHttpClient.newCall(request).execute();
        // true only for a 2xx status; any other status returns false after printing the response
        // body.
        if (response.isSuccessful()) {
            response.close();
            return true;
        } else {
            System.out.println("File upload failed: " + response.body().string());
        }
        return false;
    }

    /**
     * Registers the uploaded file with the app server. On a 2xx response it opens the success
     * screen with wasSaved false, and it opens the failure screen itself if the body cannot be
     * read. On any other status it throws, and uploadFile's catch shows the failure screen.
     */
    private void confirmFileUpload(@NonNull String fileName, @NonNull String contentType, String readerFileId) throws IOException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_type", contentType);
            jsonObject.put("reader_file_id", readerFileId);
            jsonObject.put("file_name", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(ShareActivity.appUrl() + "/reader/upload_files/")
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("MOBILESESSION", sessionId)
                .post(body)
                .build();
        Response response = okHttpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            try {
                String resp = response.body().string();
                // Only element 0 of docs_ids is used; an empty array throws JSONException and
                // leads to the failure screen.
                String documentId = new JSONObject(resp).getJSONArray("docs_ids").getString(0);
                Bundle bundle = new Bundle();
                bundle.putString("documentId", documentId);
                bundle.putBoolean("wasSaved", false);
                bundle.putString("sessionId", sessionId);
                bundle.putString("fileMimeType", fileMimeType);
                bundle.putStringArray("documentLocations", docLocations.toArray(new String[docLocations.size()]));
                shareActivity.runOnUiThread(() -> openSuccessFragment(bundle));
            } catch (IOException | JSONException e) {
                System.out.println("Exception caught" + e.getMessage());
                Bundle bundle = new Bundle();
                bundle.putString("errorText", "Something went wrong");
                shareActivity.runOnUiThread(() -> openFailureFragment(bundle));
            }
        } else {
            Log.i("ERROR", "Failed to confirmFileUpload");
            response.close();
            throw new IOException("Failed to confirmFileUpload");
        }
    }

    /**
     * Reads in 1 KB chunks until read returns -1 and returns all bytes read; the stream is not
     * closed here.
     */
    public byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();

        int buffSize = 1024;
        byte[] buff = new byte[buffSize];
        int len = 0;
        while ((len = is.read(buff)) != -1) {
            byteBuff.write(buff, 0, len);
        }
        return byteBuff.toByteArray();
    }

    /**
     * Saves sharedUrl through the add API with the session header. enqueue runs the callback on an
     * OkHttp thread, so both outcomes navigate through runOnUiThread.
     */
    public void postData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", sharedUrl);
            jsonObject.put("source", "Reader Share Sheet Android");
            jsonObject.put("category", getCategoryFromUrl(sharedUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(ShareActivity.appUrl() + "/reader/api/add/")
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("MOBILESESSION", sessionId)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("errorText", "Something went wrong");
                shareActivity.runOnUiThread(() -> openFailureFragment(bundle));
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String resp = response.body().string();
                Log.i("RESP",resp);
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    // True when the server already had this link, which the success screen
                    // receives as wasSaved.
                    Boolean wasSaved = jsonObject.getBoolean("was_already_saved");
                    String documentId = jsonObject.getString("id");
                    Bundle bundle = new Bundle();
                    bundle.putString("documentId", documentId);
                    bundle.putBoolean("wasSaved", wasSaved);
                    bundle.putString("sessionId", sessionId);
                    bundle.putString("fileMimeType", fileMimeType);
                    bundle.putStringArray("documentLocations", docLocations.toArray(new String[docLocations.size()]));
                    shareActivity.runOnUiThread(() -> openSuccessFragment(bundle));
                } catch (JSONException e) {
                    System.out.println("Exception caught jsonException" + e.getMessage());
                    Bundle bundle = new Bundle();
                    bundle.putString("errorText", "Something went wrong");
                    shareActivity.runOnUiThread(() -> openFailureFragment(bundle));
                }
            }
        });

    }

    /**
     * The string must parse as java.net.URL and pass both URLUtil.isValidUrl and a full
     * Patterns.WEB_URL match; e.g. "example.com" fails because new URL needs a protocol.
     */
    public static boolean IsValidUrl(String sourceURL) {
        try {
            new URL(sourceURL);
            return URLUtil.isValidUrl(sourceURL) && Patterns.WEB_URL.matcher(sourceURL).matches();
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Returns every WEB_URL match in order of appearance, or an empty array if there is none; text
     * must be non-null for the matcher.
     */
    public static String[] extractLinks(String text) {
        List<String> links = new ArrayList<String>();
        /*
         * For a full list of all valid URLs, use URLUtil.isValidUrl(url)
         * at each link. This just grabs rough approximations.
         */
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            String url = m.group();
            Log.d("TESTING!", "URL extracted: " + url);
            links.add(url);
        }
        return links.toArray(new String[links.size()]);
    }

    /**
     * Sleeps delay milliseconds on a new thread, then runs the runnable there; an exception from
     * either step is only printed to standard error.
     */
    public static void setTimeout(Runnable runnable, int delay){
        new Thread(() -> {
            try {
                Thread.sleep(delay);
                runnable.run();
            }
            catch (Exception e){
                System.err.println("setTimeout exception" + e);
            }
        }).start();
    }

    public String getCategoryFromUrl(String url) {
        String twitterRegex = ".+?twitter.com\\/.*\\/status\\/\\d+\\/?";
        String category;
        Pattern twitterPattern = Pattern.compile(twitterRegex);
        Matcher twitterMatcher = twitterPattern.matcher(url);
        if (url.endsWith(".pdf")) {
            category = "pdf";
        } else if (twitterMatcher.matches()) {
            category = "tweet";
        } else if (url.contains("youtube.com")||url.contains("youtu.be")) {
            category = "video";
        } else {
            category = "article";
        }
        return category;
    }

    /**
     * Navigates by action id and passes the bundle as the destination's arguments; every failure
     * bundle here carries "errorText", the key FailureFragment reads.
     */
    private void openFragment(@IdRes int id, Bundle bundle) {
        shareActivity.getNavController().navigate(id, bundle);
    }

    private void openFailureFragment(Bundle bundle) {
        openFragment(R.id.action_loadingFragment_to_failureFragment, bundle);
    }

    private void openSuccessFragment(Bundle bundle) {
        openFragment(R.id.action_loadingFragment_to_successFragment, bundle);
    }
}
