/*
 * Looks up and registers device serial numbers through a SOAP web service, reporting every outcome
 * through HttpResponseEntityCallBack.onResponse. Each public method first resolves the endpoint
 * URL with searchAction and the REGISTER_PRODUCT_FOR_PAD key. On success it runs the SOAP call on
 * a pool thread keyed by this class's name. The request carries an MD5 signature of its own
 * parameters plus the current user's token, wrapped by createHead into the outgoing header. A
 * reply header, a reply body or neither leads to a different callback status, and lookup failures
 * and exceptions both report status 3. destory cancels the tasks still held by that same pool.
 */
package com.renvenix.technician.golo3.business;

import android.content.Context;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.technician.golo3.webservice.MD5;
import com.renvenix.technician.golo3.webservice.MyAndroidHttpTransport;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Results of the SOAP calls are delivered on the pool's worker thread, not on the caller's thread,
 * so UI work in a callback needs its own hand-off.
 */
public class TechnicianSerialNoInterface extends BaseInterface {
	public TechnicianSerialNoInterface(Context context) {
		super(context);
	}

	// 返回设备注册版本列表
	public void getRegisteredSerialNo(final String productType,
			final HttpResponseEntityCallBack<ArrayList<String>> responseCallBack) {
		// The URL reaches the Runnable only through searchActionSuccess, so nothing is sent if the
		// lookup fails.
		searchAction(InterfaceConfig.REGISTER_PRODUCT_FOR_PAD, new SearchCallBack() {

			@Override
			public void searchActionSuccess(final String url) {

				// Using the class name as the pool key lets destory cancel exactly these tasks.
				ThreadPoolManager.getInstance(TechnicianSerialNoInterface.class.getName())
						.startTaskThread(new Runnable() {

							@Override
							public void run() {
								try {
									// 创建WebService对象  
									// 有三个参数：
									// 第一个参数是命名空间，在WSDL文档中<wsdl:definitions>元素中的targetNamespace属性值
									// 第二个参数是所要调用的WebService方法名
									SoapObject request = new SoapObject(
											"http://www.x431.com",
											"getRegisteredProductsForEzDig");
									// 设置需调用WebService接口需要传入的两个参数
									// 如果有多个参数也可以在下方接着添加其他参数，名字按照WebService方法调用的参数填写就行
									request.addProperty("productType", productType);
									request.addProperty("clientType", "android");

									MyAndroidHttpTransport ht = new MyAndroidHttpTransport(url,30000);

									// The signature concatenates the same values as the request
									// with no separator: productType "X" and token "t" sign the
									// string "Xandroidt". Changing a property value without
									// changing this string would make the two disagree.
									String sgin = MD5.getMD5Str(productType
											+ "android" + Singlton.getInstance(UserInfoManager.class).getToken());
									SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
									envelope.headerOut =createHead(sgin);
									envelope.bodyOut = request;
									envelope.setOutputSoapObject(request);

									// This blocks the worker thread for at most the 30000 timeout
									// given to the transport, and a timeout surfaces as an
									// exception that the catch reports as status 3.
									ht.call("", envelope);
									Element[] header = envelope.headerIn;
									// A non-empty reply header takes priority over any body. Only
									// the text of the first grandchild of the last header element
									// survives the loop and is passed as the message.
									if (header != null && header.length > 0) {
										String responseHeaderCode = null;
										for (Element element : header) {
											responseHeaderCode = ((Element) element
													.getChild(0)).getChild(0)
													.toString();
										}
										responseCallBack.onResponse(
												3, -1, -1,
												responseHeaderCode, null);
									} else if (envelope.getResponse() != null) {
										SoapObject soapObject = (SoapObject) envelope
												.getResponse();
										// A missing "code" property makes toString or
										// Integer.valueOf throw, which ends in the catch with
										// status 3. The Integer unboxes before the == comparison,
										// so this compares values, not references.
										if (Integer.valueOf(soapObject
														.getProperty("code")
														.toString()) == 0) {
											List<String> list = new ArrayList<String>();
											for (int i = 0; i < soapObject.getPropertyCount(); i++) {
												// Property 0 is skipped, and each later property
												// must be a SoapObject with a "serialNo" child, or
												// the cast throws into the catch.
												if(i != 0)
												{
													SoapObject soappro = (SoapObject)soapObject.getProperty(i);
													String serialNo = soappro.getProperty("serialNo").toString();
													list.add(serialNo);
												}
											}
											// With only property 0 present, this reports an empty
											// list rather than null.
											responseCallBack.onResponse(4, -1, -1, null,	(ArrayList<String>)list);
										}
										else if (Integer.valueOf(soapObject
												.getProperty("code")
												.toString()) == 400) {
											// Code 400 reports status 4 with a null list, so
											// callers must handle null separately from an empty
											// list.
											responseCallBack.onResponse(4, -1, -1, null,	null);
										}
										else {
											responseCallBack.onResponse(
													7, -1, -1,
													null, null);
										}

									} else {
										responseCallBack.onResponse(3, -1, -1, null, null);
									}
								} catch (Exception e) {
									// Any exception, including a failed cast or parse, is reported
									// here, so the callback gets one call on every path through
									// run.
									responseCallBack.onResponse(3, -1, -1, null, null);
								}
							}
						});
			}

			@Override
			public void searchActionFaile() {
				responseCallBack.onResponse(3, -1, -1, null, null);

			}
		});
	}

	// 注册设备序列号
	public void registerSerialNo(final HttpResponseEntityCallBack<String> responseCallBack, final String serialNo,final String password, final String venderCode) {

		searchAction(
				InterfaceConfig.REGISTER_PRODUCT_FOR_PAD,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(final String url) {

						ThreadPoolManager.getInstance(
								TechnicianSerialNoInterface.class.getName())
								.startTaskThread(new Runnable() {

									@Override
									public void run() {
										try {

											SoapObject request = new SoapObject(
													"http://www.x431.com",
													"registerProductForMaster");
											request.addProperty(
													"cc",
													Singlton.getInstance(UserInfoManager.class)
															.getUserId());
											request.addProperty("serialNo",
													serialNo);
											request.addProperty("venderCode",
													venderCode);
											request.addProperty("password",
													password);
											MyAndroidHttpTransport ht = new MyAndroidHttpTransport(
													url,30000);

											// The order userId, serialNo, venderCode, password,
											// token must match what the server expects. For
											// example, "u1"+"S9"+"v"+"p"+"t" signs "u1S9vpt".
											String sgin = MD5.getMD5Str(Singlton.getInstance(UserInfoManager.class)
													.getUserId()
													+ serialNo
													+ venderCode
													+ password
													+ Singlton.getInstance(UserInfoManager.class)
															.getToken());

											SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
													110);

											envelope.headerOut = createHead(sgin);
											envelope.bodyOut = request;
											envelope.setOutputSoapObject(request);

											ht.call("", envelope);
											Element[] header = envelope.headerIn;
											if (header != null && header.length > 0) {
												String responseHeaderCode = null;
												for (Element element : header) {
													responseHeaderCode = ((Element) element
															.getChild(0))
															.getChild(0).toString();
												}
												responseCallBack.onResponse(
														3, -1,
														-1, responseHeaderCode,
														null);
											} else if (envelope.getResponse() != null) {
												SoapObject soapObject = (SoapObject) envelope
														.getResponse();
											
												// Both branches report status 4 with the raw "code"
												// and "amount" strings, so callers tell success from
												// failure by the code text. A non-numeric code
												// throws into the catch instead.
												if (Integer.valueOf(soapObject.getPropertyAsString("code")) == 0)
												{
													responseCallBack
													.onResponse(
															4,
															-1,
															-1,

															soapObject.getPropertyAsString("code"),
															soapObject.getPropertyAsString("amount"));
												}
												else{
												responseCallBack
														.onResponse(
																4,
																-1,
																-1,
																soapObject.getPropertyAsString("code"),
																soapObject.getPropertyAsString("amount"));
												}
											} else {
												responseCallBack.onResponse(3, -1, -1, null, null);
											}
										} catch (Exception e) {
											// The trace is printed only after the callback
											// returns.
											responseCallBack.onResponse(
													3, -1, -1,
													null, null);
											e.printStackTrace();
										}
									}
								});
					}

					@Override
					public void searchActionFaile() {
						responseCallBack.onResponse(3, -1, -1, null, null);
					}
				});
	}

	/**
	 * Builds one "authenticate" header element holding a "cc" child with the user id and a "sign"
	 * child with the given signature. The user id is read again here, so it must not change
	 * between signing and this call.
	 */
	private Element[] createHead(String sign) {
		Element[] header = new Element[1];
		header[0] = new Element().createElement("http://www.x431.com","authenticate");
		Element code = new Element().createElement("http://www.x431.com", "cc");
		code.addChild(Node.TEXT, Singlton.getInstance(UserInfoManager.class).getUserId());
		header[0].addChild(Node.ELEMENT, code);
		Element token = new Element().createElement("http://www.x431.com","sign");
		token.addChild(Node.TEXT, sign);
		header[0].addChild(Node.ELEMENT, token);
		return header;
	}


	/**
	 * super.destroy runs before the pool tasks are cancelled.
	 */
	public void destory() {
		super.destroy();
		ThreadPoolManager.getInstance(TechnicianSerialNoInterface.class.getName()).cancelTaskThreads(TechnicianSerialNoInterface.class.getName(), false);
	}
}
