/*
 * Serves the same file explorer as FileExplorer under another class, adding no behaviour.
 */
package com.cylaria.server.action;

import android.content.Context;

import com.cylaria.server.HttpRFC1867;

import java.net.Socket;

/**
 * The file explorer on its second route
 */
public class XDAInterface extends FileExplorer {

	public XDAInterface(Context context, HttpRFC1867 rfc1867, Socket socket) {
		super(context, rfc1867, socket);
	}
}
