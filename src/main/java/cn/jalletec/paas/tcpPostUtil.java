/*
 * Sends one file, or its tail from a given byte offset, as a single multipart/form-data POST
 * written by hand over a raw socket, then reads the whole response. The constructor parses the
 * target URL into host, port and request path. Post() builds the part header and the closing
 * boundary first so that Content-Length can count them. It then writes the request headers, the
 * part header, the file bytes from the offset and the trailer, half-closes the output and reads
 * until end of stream. stopUp() sets a flag that the copy loop checks after each chunk.
 */
package cn.jalletec.paas;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class tcpPostUtil {
    private String boundary = null;
    private String mUri=null;
    private String host=null;
    private int port=0;
    private String mArgs=null;
    Socket socket=null;
    /**
     * Read only by the copy loop in getBytes.
     */
    private boolean Stop=false;
    /**
     * Byte offset in the file where sending starts; also used in the Range and Content-Length
     * headers.
     */
    private long size;
    File mFile;
    public tcpPostUtil( File f,String mUri,long l) {
        System.setProperty("http.keepAlive", "true");
        mFile=f;
        // A new random boundary for each instance, so file bytes are unlikely to contain it.
        boundary = "httppost-" + UUID.randomUUID();
        this.mUri=mUri;
        size=l;
        parseUri();
    }

    private void parseUri(){
        URI uri = null;
        try {
            uri = new URI(mUri);
            host=uri.getHost();
            // A URI that names no port (getPort gives -1) goes to HTTP's port 80.
            port=uri.getPort()!=-1?uri.getPort():80;
            mArgs=mUri.substring(mUri.indexOf("/",7)+1,mUri.length());
            Log.i("sss","host="+host + "  port="+port+"  mAr=" +mArgs);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    private String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    public byte[] Post(){
        byte[] as=null;
        try {
            socket = new Socket(host, port);
            // With SO_LINGER set to 30 seconds, close waits up to that long for unsent data to go
            // out.
            socket.setSoLinger(true, 30);
            socket.setSendBufferSize(4096);
            socket.setReceiveBufferSize(4096);
            socket.setKeepAlive(true);

            StringBuffer sbh = new StringBuffer();
            StringBuffer sb = new StringBuffer();
            StringBuffer sbend = new StringBuffer();
            sb.append("--" + boundary + "\r\n");
            // The form field is named "demo", and the file name is URL-encoded as UTF-8.
            sb.append("Content-Disposition:form-data;name=\"" + "demo" + "\";"
                    + "filename=\"" + encode(mFile.getName()) + "\"" + "\r\n");
            sb.append("Content-Type:" + getContentType(mFile) + "\r\n");
            sb.append("\r\n");
            sbend.append("\r\n");
            sbend.append("--" + boundary + "--" + "\r\n");

            byte[] sbb = sb.toString().getBytes("UTF-8");
            byte[] sbendb = sbend.toString().getBytes("UTF-8");

            sbh.append("POST /" + mArgs + " HTTP/1.1" + "\r\n");
            HashMap<String, String > hs=new HashMap<String, String>();
            hs.put("Connection","Keep-Alive");
            hs.put("Content-Type","multipart/form-data;boundary=" + boundary);
            hs.put("Range","bytes="+size+"-");
            // The body length is part header + trailer + the file bytes from the offset: a
            // 150-byte header, a 50-byte trailer and a 10000-byte file at offset 4096 give
            // 150+50+5904=6104.
            hs.put("Content-Length",""+(sbb.length+sbendb.length+mFile.length()-size));
            // HashMap iteration order is unspecified, so the header lines may come in any order.
            for (Iterator<Map.Entry<String, String>> iterator = hs.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> entry = iterator.next();
                sbh.append(entry.getKey());
                sbh.append(": ");
                sbh.append(entry.getValue());
                sbh.append("\r\n");
            }

            sbh.append("\r\n");

            OutputStream out=socket.getOutputStream();
            ByteArrayOutputStream rout = new ByteArrayOutputStream();
            InputStream in=socket.getInputStream();

            out.write(sbh.toString().getBytes("UTF-8"));
            out.write(sbb);
            getBytes(mFile,out);
            out.write(sbendb);
            out.flush();
            // Half-closing tells the server that the request is complete while the input side
            // stays open for the reply.
            socket.shutdownOutput();

            byte[] bs=new byte[1024];
            int b=0;
            Log.v("zzz:::","ss");
            // Reads until the server closes the connection; the status line, the headers and the
            // body all end up in the returned bytes.
            while((b=in.read(bs))!=-1){
                rout.write(bs,0,b);
                Log.v("zzz:::",new String(bs,0,b));

            }
            socket.close();
            as=rout.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                // the socket stays null when the connection could not be opened
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when any step threw an exception.
        return as;
    }

    private String getContentType(File f) throws Exception {
        return "application/octet-stream";
    }
    private void getBytes(File f,OutputStream out) throws Exception {
        FileInputStream in = new FileInputStream(f);
        // Copies in chunks of 1024000 bytes, one write per read.
        byte[] b=new byte[1024000];
        int n;
        // Moves past the first size bytes, so only the remaining ones are sent.
        in.skip(size);
        while ((n = in.read(b)) != -1) {
            // Once stopUp has run, the remaining bytes are not sent, and Post goes on to write the
            // closing boundary.
            if(Stop)break;
            out.write(b, 0, n);
            Thread.sleep(1);
        }
        in.close();
    }
    public void stopUp(){
        Stop=true;
    }
}
