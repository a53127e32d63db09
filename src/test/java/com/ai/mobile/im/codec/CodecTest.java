/*
 * Checks ClientCodecFactory using MINA's ProtocolCodecSession, which queues encoder and decoder
 * output instead of sending it. Three messages must survive being split across reads and joined in
 * one read, and MessageParse's handling of empty and missing elements is pinned down.
 */
package com.ai.mobile.im.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.mobile.im.msg.AbstractMessage;
import com.ai.mobile.im.msg.RegisterMessage;
import com.ai.mobile.im.msg.ReplyMessage;
import com.ai.mobile.im.msg.TextMessage;

import java.net.SocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Test;

public class CodecTest {

	private final ClientCodecFactory codec = new ClientCodecFactory();

	private final ProtocolCodecSession session = new ProtocolCodecSession();

	private byte[] encode(Object message) throws Exception {
		codec.getEncoder(session).encode(session, message, session.getEncoderOutput());
		// The encoder writes one buffer per message, so a single poll gets the whole frame.
		IoBuffer buffer = (IoBuffer) session.getEncoderOutputQueue().poll();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}

	@Test
	public void messagesSurviveTheWireSplitOrJoined() throws Exception {
		// Fragmentation is declared true so that the cumulative decoder keeps unconsumed bytes
		// between decode calls, which the split first read depends on.
		session.setTransportMetadata(new DefaultTransportMetadata("test", "stream", false, true,
				SocketAddress.class, IoSessionConfig.class, Object.class));
		TextMessage text = new TextMessage();
		text.setContent("<a href=\"x\">&amp;</a>\r\n你好");
		text.setReceiver("bob");
		text.setSender("alice");
		text.setTitle("t");
		ReplyMessage reply = new ReplyMessage();
		reply.setCode("200");
		reply.setAccount("alice");
		RegisterMessage register = new RegisterMessage();
		register.setAccount("alice");
		register.setDeviceModel("m");
		// mid is set only here, so the mid header field is also covered.
		register.setMid("42");
		AbstractMessage[] messages = { text, reply, register };

		// Auto-expand lets the three frames grow past the initial 64 bytes.
		IoBuffer wire = IoBuffer.allocate(64).setAutoExpand(true);
		for (AbstractMessage message : messages) {
			wire.put(encode(message));
		}
		wire.flip();
		ProtocolDecoder decoder = codec.getDecoder(session);
		// the first read ends inside the first frame, the second holds the rest of all three
		decoder.decode(session, wire.getSlice(10), session.getDecoderOutput());
		assertTrue(session.getDecoderOutputQueue().isEmpty());
		// getSlice advances the position, so this slice holds the rest of the buffer from byte 10
		// on.
		decoder.decode(session, wire.getSlice(wire.remaining()), session.getDecoderOutput());
		for (AbstractMessage message : messages) {
			AbstractMessage decoded = (AbstractMessage) session.getDecoderOutputQueue().poll();
			assertEquals(message.getClass(), decoded.getClass());
			// Comparing toString covers every field, timestamps included, so parsing must restore
			// all of them.
			assertEquals(message.toString(), decoded.toString());
		}
		assertTrue(session.getDecoderOutputQueue().isEmpty());
	}

	@Test
	public void parseRules() throws Exception {
		String xml = new TextMessage().toString();
		TextMessage parsed = (TextMessage) MessageParse.parseBody(xml.replaceAll("<timestamp>\\d+</timestamp>", "<timestamp></timestamp>"));
		// An empty timestamp parses to -1, and an empty element parses to "".
		assertEquals(-1, parsed.getTimestamp());
		assertEquals("", parsed.getContent());
		try {
			// Removing an element makes parsing throw a NullPointerException.
			MessageParse.parseBody(xml.replace("<receiver></receiver>", ""));
			throw new AssertionError("a missing element must fail");
		} catch (NullPointerException expected) {
		}
	}
}
