/*
 * Frames messages for a MINA session: the encoder writes a message's toString() text in
 * PushConstant.ENCODE followed by one MESSAGE_SEPARATE byte, and the decoder splits incoming bytes
 * at that byte and passes each frame's text to MessageParse.parseBody. Every session gets the same
 * encoder and decoder instance, so neither keeps per-frame state in its own fields; the cumulative
 * base class holds the bytes of an unfinished frame between reads.
 */
package com.ai.mobile.im.codec;

import com.ai.mobile.im.util.PushConstant;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 编解码工厂：每条消息为其toString()报文，以MESSAGE_SEPARATE字节结尾
 */
public class ClientCodecFactory implements ProtocolCodecFactory {

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
            byte[] bytes = message.toString().getBytes(PushConstant.ENCODE);
            // One extra byte is reserved for the separator, so the buffer never needs to grow.
            IoBuffer buffer = IoBuffer.allocate(bytes.length + 1);
            buffer.put(bytes).put(PushConstant.MESSAGE_SEPARATE).flip();
            out.write(buffer);
        }
    };

    private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            // 未读到分隔符时保留已收字节，等待下次读取
            int start = in.position();
            while (in.hasRemaining()) {
                if (in.get() == PushConstant.MESSAGE_SEPARATE) {
                    // The position is now one past the separator. For start 0 and "ab" plus the
                    // separator, the position is 3 and the frame is 2 bytes.
                    byte[] frame = new byte[in.position() - start - 1];
                    in.position(start);
                    in.get(frame);
                    // Skips the separator so that the next call starts at the following frame.
                    in.get();
                    out.write(MessageParse.parseBody(new String(frame, PushConstant.ENCODE)));
                    // Returning true after one frame makes the cumulative decoder call again while
                    // bytes remain, so several frames in one read are all emitted.
                    return true;
                }
            }
            // Rewinding leaves the partial frame unconsumed, and returning false keeps it for the
            // next read.
            in.position(start);
            return false;
        }
    };

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }
}
