/*
 * Keeps one TCP connection to a host and port. run only opens it; Send writes UTF-8 text and
 * reports through one Handler, and getMessage loops reading replies and passes them to a second
 * Handler. Both paths reconnect when the socket is missing or broken. Set the handlers with
 * initHandler and initReadHandler before use, and set isRun to false to end the read loop.
 */
package com.brirovia.huaian.help;

import android.os.Handler;
import android.os.Message;

import com.brirovia.huaian.help.log.ManagerLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

// socket 链接
// io流操作
public class SocketThread extends Thread {
	private Socket client = null;
	private DataOutputStream dos;
	private DataInputStream dis;
	private Handler mHandler; // 传递写入成功
	private Handler readHandler;// 传递读取消息成功
	private String ip = null;
	private int port = 0;
	private final int TIMEOUT = 30000;
	public boolean isRun = true;
	private int tempSendCount = 0;//发送 尝试次数
	public SocketThread(String ip, int port) {
		super();
		this.ip = ip;
		this.port = port;
	}

	@Override
	public void run() {
		super.run();
		conn();
	}
	public synchronized void conn() {
		if (client != null) {// 读线程与本线程同时连接时只建一条连接
			return;
		}
		try {
			client = new Socket(ip, port);
			ManagerLog.LogD("ip===port===" + ip + "==" + port);
			// Reads block for at most 30 seconds; the timeout exception is swallowed in
			// getMessage, and its loop simply reads again.
			client.setSoTimeout(TIMEOUT);
			dos = new DataOutputStream(client.getOutputStream());
		} catch (UnknownHostException e) {
			// 主机名无法解析:不递归重连,由Send和读线程再试
		} catch (IOException e) {
			// 读写失败
		} catch (Exception e) {
		}
	}

	public void Send(String message) {
		try {
			if (client != null) {
				dos.write(message.getBytes("UTF-8"));// 写操作
				Message msg = new Message();
				msg.obj = message;
				msg.what = 152;
				mHandler.sendMessage(msg);
			} else {// 尝试 没有成功写入
				conn();
				// Starting from zero, one call retries five times and then reports code 151 with
				// arg1 6; later failing calls report 7 to 10 without retrying, after which the
				// count wraps to 1 and the cycle repeats.
				if (tempSendCount >= 5) {
					if (tempSendCount >= 10) {
						tempSendCount = 0;
					}
					tempSendCount ++ ;
					Message msg = new Message(); // 发送 尝试 给与提示
					msg.obj = message;
					msg.arg1 = tempSendCount;
					msg.what = 151;
					mHandler.sendMessage(msg);
				}else {
					tempSendCount ++;
					Send(message);
				}
			}
		} catch (IOException e) {// 写入失败:关闭失效的连接,重新连接后再发
			close();
			client = null;
			Send(message);
		} catch (Exception e) {
		}
	}

	public void getMessage() {
		String returnStr = "";
		ManagerLog.LogD("getMessage---》");
		while (isRun) {
			try {
				if (client != null) {// 链接可读
					byte[] buf = new byte[1024];// 流读取
					int len = 0;
					ManagerLog.LogD("连接可用---》");
					while (isRun) {
						dis = new DataInputStream(client.getInputStream());
						// Reads up to 1024 bytes at a time and decodes them with the platform
						// default charset, so longer data arrives as several messages; a
						// zero-length read just reads again.
						len = dis.read(buf);
						if (len > 0) {
							returnStr = new String(buf, 0, len);
							break;
						}
						if (len < 0) {// 服务器已断开:关闭后外层循环重新连接
							close();
							client = null;
							returnStr = null;
							break;
						}
					}
					if (returnStr != null && readHandler != null) {
						Message msg = new Message(); // 传递读取到的消息
						msg.what = 153;
						ManagerLog.LogD("get data from server===>" + returnStr);
						msg.obj = returnStr;
						readHandler.sendMessage(msg);
					}
				} else {
					conn();
				}
			} catch (Exception e) {
			}
		}
	}

	public void initHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void initReadHandler(Handler readHandler) {
		this.readHandler = readHandler;
	}

	/**
	 * close leaves client set, so callers also set it to null to let conn open a new connection.
	 */
	public void close() {
		try {
			if (client != null) {
				if (dis != null) {
					dis.close();
				}
				if (dos != null) {
					dos.close();
				}
				client.close();
			}
		} catch (Exception e) {
		}
	}
	
}
