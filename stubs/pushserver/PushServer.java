package pushserver;

import com.ai.mobile.im.codec.MessageParse;
import com.ai.mobile.im.codec.parse.impl.TextMessageParser;
import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.msg.RegisterMessage;
import com.ai.mobile.im.msg.ReplyMessage;
import com.ai.mobile.im.msg.TextMessage;
import com.ai.mobile.im.util.PushConstant;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.w3c.dom.Document;

/**
 * Stand-in for the push server that the client talks to: a small MINA server with the client's
 * framing (a message's XML, then the byte PushConstant.MESSAGE_SEPARATE). It answers every frame
 * with a ReplyMessage: register binds the account to the session, unregister unbinds it, a text
 * goes to the receiver's bound session (404 when none), a file is written into the folder, and a
 * frame that is no message comes back with code 400.
 */
public class PushServer extends IoHandlerAdapter {

	private final NioSocketAcceptor acceptor = new NioSocketAcceptor();

	private final Map<String, IoSession> accounts = new ConcurrentHashMap<String, IoSession>();

	private final File folder;

	public PushServer(File folder) {
		this.folder = folder;
		TextLineCodecFactory codec = new TextLineCodecFactory(Charset.forName(PushConstant.ENCODE),
				new LineDelimiter(String.valueOf((char) PushConstant.MESSAGE_SEPARATE)),
				new LineDelimiter(String.valueOf((char) PushConstant.MESSAGE_SEPARATE)));
		codec.setDecoderMaxLineLength(64 * 1024 * 1024);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		acceptor.setHandler(this);
	}

	/** Binds the port (0 picks a free one) and returns it. */
	public int start(int port) throws IOException {
		acceptor.bind(new InetSocketAddress(port));
		return acceptor.getLocalAddress().getPort();
	}

	public void stop() {
		acceptor.dispose(true);
	}

	@Override
	public void messageReceived(IoSession session, Object frame) throws Exception {
		ReplyMessage reply = new ReplyMessage();
		reply.setCode("200");
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(frame.toString().getBytes(PushConstant.ENCODE)));
			String type = doc.getElementsByTagName("type").item(0).getTextContent();
			AbstractMessage message = PushConstant.TYPE_FILE.equals(type)
					? new TextMessageParser().parse(doc) : (AbstractMessage) MessageParse.parseBody(frame.toString());
			reply.setHandleKey(doc.getElementsByTagName("handleKey").item(0).getTextContent());
			if (message instanceof RegisterMessage) {
				String account = ((RegisterMessage) message).getAccount();
				reply.setAccount(account);
				if (PushConstant.CLIENT_UNREGISTER.equals(reply.getHandleKey())) {
					accounts.remove(account, session);
				} else {
					accounts.put(account, session);
				}
			} else {
				TextMessage text = (TextMessage) message;
				reply.setAccount(text.getSender());
				if (PushConstant.TYPE_FILE.equals(type)) {
					Files.write(new File(folder, new File(text.getTitle()).getName()).toPath(),
							Base64.getDecoder().decode(text.getContent()));
				} else if (accounts.containsKey(text.getReceiver())) {
					accounts.get(text.getReceiver()).write(text.toString());
				} else {
					reply.setCode("404");
				}
			}
		} catch (Exception e) {
			reply.setCode("400");
			reply.setContent(frame.toString());
		}
		session.write(reply.toString());
	}

	/** Arguments: the port (default 23456) and the folder for received files (default "received"). */
	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 1 ? args[1] : "received");
		folder.mkdirs();
		int port = new PushServer(folder).start(args.length > 0 ? Integer.parseInt(args[0]) : 23456);
		System.out.println("push server listening on port " + port + ", files into " + folder.getAbsolutePath());
	}
}
