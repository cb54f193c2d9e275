/*
 * Serves files from one folder through a NanoHTTPD server bound to localhost. A request path must
 * start with "/<folder name>/", and the rest is resolved under the folder. Canonical paths confine
 * each request to that folder, and the file is streamed with a MIME type guessed from its name.
 * One static server is shared, and stopServer stops and forgets the current one.
 */
package com.belribex.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import fi.iki.elonen.NanoHTTPD;

/**
 * A local HTTP server on localhost:9191 that serves a folder under its own name: after
 * startServer("/sdcard/demo"), /demo/index.html is that folder's index.html. "/sdcard" is the
 * device's shared storage.
 */
public class HttpServerManager {
    private static final int PORT = 9191;
    private static NanoHTTPD server;

    public static synchronized void startServer(String folder) {
        // The leading "/sdcard" is swapped for the real storage path: "/sdcard/demo" becomes the
        // storage path followed by "/demo".
        if (folder.startsWith("/sdcard")) {
            folder = Environment.getExternalStorageDirectory().getPath() + folder.substring("/sdcard".length());
        }
        File root = new File(folder);
        server = new NanoHTTPD("localhost", PORT) {
            @Override
            public Response serve(IHTTPSession session) {
                // For root /x/demo the prefix is "/demo/". A URI without that prefix maps to the
                // root itself, which is not a file and so gets a 404.
                String prefix = "/" + root.getName() + "/";
                String uri = session.getUri();
                File file = new File(root, uri.startsWith(prefix) ? uri.substring(prefix.length()) : "");
                try {
                    // Canonical paths resolve ".." and links, so "/demo/../secret" lands outside
                    // root plus separator and is refused. The separator also stops a sibling
                    // folder such as demo2 from matching.
                    if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
                        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
                    }
                    String mime = URLConnection.guessContentTypeFromName(file.getName());
                    // NanoHTTPD sends the stream with the given length, and unknown extensions go
                    // out as application/octet-stream.
                    return newFixedLengthResponse(Response.Status.OK, mime == null ? "application/octet-stream" : mime,
                            new FileInputStream(file), file.length());
                } catch (IOException e) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
                }
            }
        };
        try {
            // Runs as a daemon thread with NanoHTTPD's default read timeout; a port already in use
            // lands in the catch and leaves no server.
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            Log.e("HttpServerManager", "could not start the server on " + PORT, e);
            server = null;
        }
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
