package cloud.stub;

import android.content.Context;

import com.netqin.codec.DataEncoder;
import com.netqin.crypto.CipherUtil;
import com.netqin.crypto.KeyCodec;
import com.nq.antivirus.sdk.util.CommonUtil;
import com.nq.antivirus.sdk.util.NQSPFManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the antivirus SDK's cloud scan server and its statistics log server, on 127.0.0.1
 * with a free port (JDK HttpServer). A scan request (the SDK's frame: 16-byte header, then the
 * DataEncoder body of XML and certificate blocks) gets one verdict per Apk entry from the
 * signature list stubs/cloud/signatures.txt (package name or certificate SHA-1 -> virus name):
 * security 10 and the virus name when listed, 0 otherwise. A statistics log upload is decrypted
 * and its records kept. start() points the SDK's URL settings at this server.
 */
public class CloudServer {
	private static final String SIGNATURES = "stubs/cloud/signatures.txt";

	private final HttpServer server;
	private final Map<String, String> signatures;
	private final List<String> logRecords = Collections.synchronizedList(new ArrayList<String>());

	private CloudServer(Map<String, String> signatures) throws IOException {
		this.signatures = signatures;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/CloudScan/", exchange -> answer(exchange, scan(read(exchange))));
		server.createContext("/BOSS_COM_AVSDK/kv/userActionLog.do", exchange -> answer(exchange, log(read(exchange))));
		server.start();
	}

	public static CloudServer start(Context context) {
		try {
			CloudServer cloud = new CloudServer(readSignatures(new File(SIGNATURES)));
			NQSPFManager.getInstance(context).configStore.setString(NQSPFManager.EnumConfigKey.cloud_scan_url, cloud.getUrl() + "CloudScan/");
			NQSPFManager.getInstance(context).configStore.setString(NQSPFManager.EnumConfigKey.log_upload_url, cloud.getUrl() + "BOSS_COM_AVSDK/kv");
			return cloud;
		} catch (IOException e) {
			throw new IllegalStateException("cloud server stand-in", e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** The server's root, e.g. http://127.0.0.1:40123/ */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The statistics records uploaded so far ("type|content|time|connected"). */
	public List<String> getLogRecords() {
		return new ArrayList<String>(logRecords);
	}

	private static Map<String, String> readSignatures(File file) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String[] parts = line.trim().split("\\s+", 2);
			if (parts.length == 2 && !parts[0].startsWith("#"))
				map.put(parts[0].toLowerCase(), parts[1]);
		}
		return map;
	}

	private static byte[] read(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** 200 with the body, or 400 when the request couldn't be read (body null). */
	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(body == null ? 400 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** Body: LE32 length + request XML, then LE32 length + block for each certificate ref. */
	private byte[] scan(byte[] request) {
		try {
			ByteBuffer body = ByteBuffer.wrap(DataEncoder.decode(Arrays.copyOfRange(request, 16, request.length)))
					.order(ByteOrder.LITTLE_ENDIAN);
			byte[] xml = new byte[body.getInt()];
			body.get(xml);
			List<byte[]> blocks = new ArrayList<byte[]>();
			while (body.remaining() >= 4) {
				byte[] block = new byte[body.getInt()];
				body.get(block);
				blocks.add(block);
			}
			NodeList apks = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml)).getElementsByTagName("Apk");
			StringBuilder reply = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><Reply>");
			reply.append("<ScanInfo id=\"").append(UUID.randomUUID()).append("\"/>");
			for (int i = 0; i < apks.getLength(); i++)
				reply.append(verdict((Element) apks.item(i), blocks));
			reply.append("<Report url=\"\"/><Apk-Wanted isNeed=\"0\"/></Reply>");
			return DataEncoder.encrypt(reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String verdict(Element apk, List<byte[]> blocks) throws Exception {
		String pkg = apk.getAttribute("pkgName");
		String reason = "package " + pkg;
		String virus = signatures.get(pkg.toLowerCase());
		NodeList files = apk.getElementsByTagName("File");
		if (virus == null && files.getLength() > 0) {
			String sha1 = certificateSha1(blocks.get(Integer.parseInt(((Element) files.item(0)).getAttribute("ref"))));
			reason = "certificate " + sha1;
			virus = signatures.get(sha1);
		}
		StringBuilder sb = new StringBuilder("<Apk id=\"").append(apk.getAttribute("id"))
				.append("\" pkgName=\"").append(escape(pkg)).append("\" systemApp=\"").append(apk.getAttribute("systemApp"))
				.append("\" serverId=\"\" wanted=\"0\" part=\"1/1\" dclass=\"\"");
		if (virus == null)
			return sb.append(" security=\"0\" virusName=\"\" rclass=\"\"/>").toString();
		return sb.append(" security=\"10\" virusName=\"").append(escape(virus)).append("\" rclass=\"")
				.append(escape(virus.split("\\.")[0])).append("\"><Reason>").append(escape(reason))
				.append("</Reason></Apk>").toString();
	}

	/** SHA-1 of the first certificate in the signature block (PKCS#7 or X.509), else of the block. */
	private static String certificateSha1(byte[] block) throws Exception {
		byte[] der = block;
		try {
			Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509")
					.generateCertificates(new ByteArrayInputStream(block));
			if (!certs.isEmpty())
				der = certs.iterator().next().getEncoded();
		} catch (Exception e) {
			// not a certificate: the block itself is the signature
		}
		return CommonUtil.bytesToHex(MessageDigest.getInstance("SHA-1").digest(der));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/** Body: the masked session key (16 bytes), then the JSON {"act": records, "di": device}. */
	private byte[] log(byte[] request) {
		try {
			byte[] key = KeyCodec.decodeKey(Arrays.copyOf(request, 16));
			byte[] json = CipherUtil.decrypt(Arrays.copyOfRange(request, 16, request.length), key);
			for (String record : new JSONObject(new String(json, StandardCharsets.UTF_8)).getString("act").split("#\\$#"))
				logRecords.add(record);
			byte[] replyKey = CipherUtil.generateKey();
			byte[] reply = CipherUtil.encrypt("{\"properties\":{\"PopUp\":{\"Switch\":\"0\",\"Message\":\"\"}}}"
					.getBytes(StandardCharsets.UTF_8), replyKey);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(KeyCodec.encodeKey(replyKey));
			out.write(reply);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
