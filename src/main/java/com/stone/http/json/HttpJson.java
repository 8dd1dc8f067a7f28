/*
 * Fetches a URL with HTTP GET on a pool thread and maps the JSON reply by reflection onto a new
 * instance of a class the caller gives. Results go back through HttpJsonCallBack on the thread
 * that called getJson. getJson builds a Handler and a Runnable; the Runnable runs the request with
 * the one shared HttpClient, sends the raw JSONObject, fills the required public status and info
 * fields, then walks each declared field. ArrayList fields go to analysisArraylist and the others
 * to analysisNormal, and both end in setField; analysisArraylist recurses for nested lists.
 * Failures of the request, the JSON, instantiation, status or info give onFail(-1), while failures
 * in single fields are only logged.
 */
package com.stone.http.json;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.stone.http.ThreadPools;
import com.stone.tools.Util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * 功能简述:自动将Json转化为javaBean 按照Json的key值和javaBean的Field属性一一对应(没有顺序要求)<br>
 * 		1 如果Field上没有注解@StoneNetJsonFiled 按Field的名字查找Json里面的key值 2
 * 有注解时按注解里面的name查找(ArrayList的name为空时按Field的名字查找)<br>
 * 注意: 实现类里面一定要定义public的info和status属性 未定义不会解析<br>
 * <br>
 * 类描述:
 */
public class HttpJson {
    /**
     * Shared by every HttpJson instance and built lazily by getHttpClient.
     */
    private static HttpClient httpClient;
    private BaseJsonObject baseJsonObject;
    private final String TAG = "HTTPJSON";
    private final int START = 0;
    private final int SUCCESS = 1;
    private final int FAIL = 2;
    private final int JSONOBJECT = 3;

    /**
     * Synchronized so that pool threads racing on the first request build only one client; later
     * calls return the cached one. The ThreadSafeClientConnManager lets that single client serve
     * requests from several pool threads at once.
     */
    private synchronized static HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            // 设置一些基本参数
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
            HttpProtocolParams.setUseExpectContinue(params, true);

            // 超时设置
            /* 从连接池中取连接的超时时间 */
            ConnManagerParams.setTimeout(params, 1000);

            /* 连接超时 */
            HttpConnectionParams.setConnectionTimeout(params, 5000);

            /* 请求超时 */
            HttpConnectionParams.setSoTimeout(params, 10000);

            // 设置我们的HttpClient支持HTTP和HTTPS两种模式
            SchemeRegistry schReg = new SchemeRegistry();
            // Ports 80 and 443 are used when a URL of that scheme names no port.
            schReg.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg);
            httpClient = new DefaultHttpClient(conManager, params);
        }
        return httpClient;
    }



    /**
     * Returns without doing anything when url is empty, c is null or callBack is null, so no
     * callback fires in those cases. c, not T, decides which class is built, and the result
     * reaches onSuccess cast to T without a check.
     */
    public <T> void getJson(final String url, final Class<?> c, final HttpJsonCallBack<T> callBack) {
        if (!Util.IsEmpty(url) && callBack != null && c !=null) {
            // new Handler() binds to the Looper of the calling thread, so getJson must be called
            // on a thread that has a Looper (such as the main thread), and every callback runs
            // there rather than on the pool thread.
            final Handler handler = new Handler() {
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    if (callBack != null) {
                        switch (msg.what) {
                            case SUCCESS:
                                callBack.onSuccess((T) msg.obj);
                                break;
                            case FAIL:
                                callBack.onFail(msg.arg1);
                                break;
                            // Arrives before SUCCESS or FAIL for the same request, because all of
                            // them pass through this handler in the order they were sent.
                            case JSONOBJECT:
                                callBack.getJsonObject((JSONObject)msg.obj);
                                break;
                        }
                    }
                };
            };

            Runnable runnable = new Runnable() {

                public void run() {
                    HttpGet get = new HttpGet(url);
                    handler.sendEmptyMessage(START);
                    try {
                        HttpResponse response = getHttpClient().execute(get);
                        int code = response.getStatusLine().getStatusCode();
                        // Any status other than 200 goes to onFail with that status; consuming
                        // the entity returns the connection to the pool.
                        if (code == HttpStatus.SC_OK) {
                            byte[] bytes = EntityUtils.toByteArray((response.getEntity()));
                            // Decodes the body with the platform default charset.
                            String jsonStr = new String(bytes);

                            // A body that is not a JSON object throws JSONException here, which
                            // leads to onFail(-1).
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            Message message_json = new Message();
                            message_json.what = JSONOBJECT;
                            message_json.obj = jsonObject;
                            // Sent before any field is mapped, so getJsonObject still runs when
                            // the mapping below fails and onFail(-1) follows.
                            handler.sendMessage(message_json);
                            // Needs an accessible no-argument constructor; otherwise
                            // InstantiationException or IllegalAccessException leads to
                            // onFail(-1).
                            T t = (T) Class.forName(c.getName()).newInstance();

                            // Only fields declared on c itself are listed, not inherited ones such
                            // as those of BaseJsonObject, so status and info are set separately
                            // just below.
                            Field[] field_all = c.getDeclaredFields();
                            // 首先设置公共属性
                            Field field_info = c.getField("info");
                            // getField also finds inherited public fields, so a subclass of
                            // BaseJsonObject qualifies. A class without public info and status
                            // throws NoSuchFieldException, which leads to onFail(-1).
                            Field field_status = c.getField("status");
                            // A missing "status" or "info" key throws JSONException, which aborts
                            // the whole parse: onFail(-1) instead of onSuccess.
                            int status = jsonObject.getInt(field_status.getName());
                            String info = jsonObject.getString(field_info.getName());
                            field_info.set(t, info);
                            // setInt needs a primitive int field; a status declared as Integer
                            // throws IllegalArgumentException here, which leads to onFail(-1).
                            field_status.setInt(t, status);
                            // 开始解析
                            for (int i = 0; i <  field_all.length; i++) {
                                // Only the exact type ArrayList takes the list path. A field typed
                                // List or LinkedList takes the normal path, where setField leaves
                                // it untouched. If c itself declares info or status, they are set
                                // a second time here from the same keys.
                                if (field_all[i].getType() != ArrayList.class) {
                                    analysisNormal(field_all[i], jsonObject, t);
                                } else {
                                    analysisArraylist(field_all[i], jsonObject,
                                            t);
                                }
                            }
                            Message message = new Message();
                            message.what = SUCCESS;
                            message.obj = t;
                            handler.sendMessage(message);
                        } else if (response.getEntity() != null) {
                            // 释放连接
                            response.getEntity().consumeContent();
                        }
                        // Passes the HTTP status in arg1, so a 404 reply calls onFail(404). The
                        // catches below use -1 for failures that have no HTTP status.
                        if (code != HttpStatus.SC_OK)
                            handler.obtainMessage(FAIL, code, 0).sendToTarget();
                    } catch (ClientProtocolException e) {
                        // Runtime exceptions other than IllegalArgumentException are not caught
                        // here, so they end the pool task without any callback.
                        e.printStackTrace();
                        Log.e(TAG, e.toString());
                        handler.obtainMessage(FAIL, -1, 0).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.obtainMessage(FAIL, -1, 0).sendToTarget();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        handler.obtainMessage(FAIL, -1, 0).sendToTarget();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        handler.obtainMessage(FAIL, -1, 0).sendToTarget();
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.obtainMessage(FAIL, -1, 0).sendToTarget();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        handler.obtainMessage(FAIL, -1, 0).sendToTarget();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        handler.obtainMessage(FAIL, -1, 0).sendToTarget();
                    } catch (NoSuchFieldException e) {
                          e.printStackTrace();
                        handler.obtainMessage(FAIL, -1, 0).sendToTarget();
                    }
                }
            };
            ThreadPools.execute(runnable);
        }
    }

    /**
     * 用于处理非ArrayList基本类型解析
     *
     * @param field
     * @param jsonObject
     * @param t
     * @param key
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws JSONException
     */
    private void setField(Field field, JSONObject jsonObject, Object t,
                          String key) throws IllegalArgumentException,
            IllegalAccessException, JSONException {
        // String, Integer/int, Boolean/boolean, Long/long and Double/double are handled; fields of
        // any other type keep their default. A missing key or a value that cannot be coerced throws
        // JSONException.
        if (field.getType() == String.class) {
            // On Android getString turns non-string values into text, so a JSON number 5 fills a
            // String field with "5".
            field.set(t, jsonObject.getString(key));
        } else if (field.getType() == Integer.class
                || field.getType() == int.class) {
            // getInt accepts numeric strings and cuts off fractions, so "7" and 7.9 both give 7.
            field.set(t, jsonObject.getInt(key));
        } else if (field.getType() == Boolean.class
                || field.getType() == boolean.class) {
            // getBoolean also accepts the strings "true" and "false" in any letter case.
            field.set(t, jsonObject.getBoolean(key));
        } else if (field.getType() == Long.class
                || field.getType() == long.class) {
            field.set(t, jsonObject.getLong(key));
        } else if (field.getType() == Double.class
                || field.getType() == double.class) {
            field.set(t, jsonObject.getDouble(key));
        }

    }

    /**
     * 处理ArrayList里面的多层嵌套处理
     *
     * @param field
     * @param jsonObject
     * @param value
     */
    private void analysisArraylist(Field field, JSONObject jsonObject,
                                   Object value) {
        // 获取到注解的属性值
        StoneNetJsonFiled anno = field.getAnnotation(StoneNetJsonFiled.class);
        // Requires the field to carry StoneNetJsonFiled, because anno is read directly.
        String key = anno.name();
        String objClassName = anno.objClassName();
        // Without objClassName the element type is unknown, so the field stays unset and only an
        // error is logged.
        if (Util.IsEmpty(objClassName)) {
            Log.e(TAG, "objClassName is null");
        } else {
            JSONArray array = null;
            // An empty name falls back to the field name as the JSON key.
            if (Util.IsEmpty(key)) {
                try {
                    array = jsonObject.getJSONArray(field.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log(e);
                    // A missing key or a value that is not an array leaves the field unset, and
                    // the caller goes on with the other fields.
                    return;
                }
            } else {
                try {
                    array = jsonObject.getJSONArray(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log(e);
                    return;
                }
            }
            Class<?> c;
            Field fields_item[];
            try {
                // objClassName must be a fully qualified class name that Class.forName can load.
                c = Class.forName(objClassName);
                fields_item = c.getDeclaredFields();
                ArrayList list = new ArrayList();
                // Example: with key items and {"items":[{"a":1},{"a":2}]}, the loop builds two
                // element objects, maps a onto each, and stores an ArrayList of size two.
                for (int i = 0; i < array.length(); i++) {
                    // Each element must itself be a JSON object. A number or string here throws
                    // JSONException, which is caught below, and the whole list is dropped rather
                    // than set with only some elements.
                    JSONObject arrayjson = array.getJSONObject(i);
                    Object obj = Class.forName(objClassName).newInstance();
                    for (int a = 0; a < fields_item.length; a++) {
                        if (fields_item[a].getType() == ArrayList.class) {
                            // Nested lists recurse with the element's own JSON object, so lists
                            // are followed to any depth.
                            analysisArraylist(fields_item[a], arrayjson,
                                    obj);
                        } else {
                            analysisNormal(fields_item[a], arrayjson, obj);
                        }
                    }
                    list.add(obj);
                }
                // Reached only after every element has been mapped.
                field.set(value, list);

            }  catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log(e);
            } catch (JSONException e) {
                e.printStackTrace();
                Log(e);
            } catch (InstantiationException e) {
                e.printStackTrace();
                Log(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log(e);
            }
        }
    }

    /**
     * 处理其他类型的参数
     *
     * @param field
     * @param jsonObject
     */
    private void analysisNormal(Field field, JSONObject jsonObject, Object t) {
        // Errors are logged and swallowed, so a missing or mistyped key leaves the field at its
        // default while the other fields are still filled. Unlike status and info, a failure here
        // never causes onFail.
        if (field.isAnnotationPresent(StoneNetJsonFiled.class)) {
            StoneNetJsonFiled anno = field
                    .getAnnotation(StoneNetJsonFiled.class);
            // The annotation's name is used as it stands; unlike analysisArraylist, it never falls
            // back to the field name.
            String key = anno.name();
            try {
                setField(field, jsonObject, t, key);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log(e);
            } catch (JSONException e) {
                e.printStackTrace();
                Log(e);
            }
        } else {
            try {
                // A non-public field of a handled type makes field.set throw
                // IllegalAccessException, which is only logged, so mapped fields must be public.
                setField(field, jsonObject, t, field.getName());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log(e);
            } catch (JSONException e) {
                e.printStackTrace();
                Log(e);
            }
        }
    }

    private void Log(String info) {
        Log.e(TAG, info);
    }

    private void Log(Exception e) {
        Log.e(TAG, e.toString());
    }

}
