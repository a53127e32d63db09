/*
 * Standalone test client that opens a MINA NIO connection to a local server, sends one long string
 * through the client codec, and prints the reply and the round-trip time. Calls must run in the
 * order connect, send, close. connect creates the connector and session that send and close use,
 * and send relies on the read mode that connect switches on. main runs that sequence once and
 * closes in a finally block whether or not the earlier steps threw.
 */
import com.ai.mobile.im.codec.ClientCodecFactory;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class TestClient {
	/**
	 * Created in connect and disposed in close, so close needs connect to have run first.
	 */
	private IoConnector connector;

	/**
	 * Taken from the connect future, so it stays null until connect has reached that step.
	 */
	private IoSession ioSession;

	private String host;

	private int port;

	public TestClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void connect() throws Exception {

		connector = new NioSocketConnector();// 创建连接器

		// Turns on MINA's read operation so that send can pull the reply with ioSession.read()
		// instead of through a handler; the read in send depends on this setting.
		connector.getSessionConfig().setUseReadOperation(true);

		// 设定编解码过滤器
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ClientCodecFactory()));

		ConnectFuture future = connector.connect(new InetSocketAddress(host, port));// 创建连接

		// Blocks with no timeout until the connection attempt finishes, so the session is fetched
		// only after the attempt has succeeded or failed.
		future.awaitUninterruptibly();// 等待连接创建完成

		ioSession = future.getSession();// 获得session

	}

	/**
	 * Writes the message, then blocks on the next decoded inbound message, so the printed time
	 * covers both the send and the wait for the reply.
	 */
	public void send(String message) throws Exception {
			 final long startTime = System.currentTimeMillis();
			 
				ioSession.write(message);
				// Takes the next message that the codec decodes; awaitUninterruptibly has no
				// timeout, so a server that never answers stalls this call.
				ReadFuture rf = ioSession.read();
				rf.awaitUninterruptibly();
				String result = rf.getMessage().toString();
				
				// The reply's character count is printed before its text.
				System.out.println("回传结果:(" + result.length() + ")" + result);
				 long endTime = System.currentTimeMillis();
	             System.out.println("程序运行时间(毫秒)： " + (endTime - startTime) + "ms");	
	}

	public void close() throws Exception {
		if (ioSession != null) {
			// Passing true closes the session at once, without waiting for queued writes to flush.
			ioSession.close(true);//立即关闭
		}
		// The connector's resources are released even when no session was ever obtained.
		connector.dispose();
	}

	public static void main(String[] args) {
		// Targets a server on the local machine at port 23456.
		TestClient client = new TestClient("127.0.0.1", 23456);
		try {
			
			client.connect();
			
				String bigData = "2BC0A039329D8FF6F4CB8BAA71A45FED8E119BEB76F0F1B1AA99F73B867C1685AF0F903F10F65505A4D618E30C0A1A9046FF3301A368AD36A7ADC78761E6C4C758D2611F3F3E3C448E63CE1B2CA88ACF7C54F44AC3621D927C16E5C4876FFDF51392FF7BFE8392420B6125504F53AB5C5CB1C350EA67BE577B6DB689F63C47B5F5593C55B607667240A57DF820109A13194C42AA1F3205771AB9E3C359555BC973FF59DD752E19CB472B61D8FA910A0C820A2677A2032723A00E87079F0A79BB9ACA930EBF7F25BC31AA7E1DA70810FC2ABA508269185FC6306082E966D82464CBF07B77502962EE378629C74B26BD3B536CDAA049D3841B36B7B7A4E9EC95CDE330ABFCD594DF4FAE3DEEB99DBC8DDA054F4D6B0F0EAEE82A21771A92635CAD9FFE021A2A408BC7C40060CCA98C77FEB8A7F5BC8AD5A64CF58BC0D5C9ED56D1E2450A2A674E53093BC015E2CEFC1D9B6B8BC79B85868C47586632DDEA08ED9EEE31A4DC9D777C28AD65892E1C5E1260AFF9299E162FE3276CF1A0FAD89878FF89ACEFF48C2B0FCD07E272C834F0C07C1838A39F019D1184232688F40AC0AE2F302B8F20A12F7D7511042E7B68E0C07D3B94CC61609097B9B7062B9DEE91E73DCDD268CBD247DB2348311A4EC1A7CAA554287C464F751960624236313976D16B5C735F1083FD18CC1FB56614A3B9B7F32249A38FD1A6EF235369E2311D6C964F2D459C75EA732BD1F3095BB2DA5821655974E1A53E5EBDA47652000D563F52A48CA00F395EDAEC58EEBE8D46C57886F8C5811E6C8F5A979DE911249F07370FB8BEF8BB35E0E64608EC43581DFBFEABE6C11337FD05DCBDC9242EBFD42D82DD59D72682D3C94945FEB03051153863CD3556E6B87BABCF1A5B01698D459FD01CFB7C28C650E0A8FE575C8E380601D55E517DF5852F07A49CF982635FA1E4689AF1D9B94F02D8F00B4AED356401FF6FFC1FC73C99D3025C08096FEF6659F32EA4D53279FAC697D56339F1A5F689E806F0F900A09A8F4CDB64B5DACEF7D6DC06460217234794DB61CC5AD6E8534B4BA5FB3B38B8D195E3B71AEBA4983606E00ECDC644CFFC5696140C78767139B3806C68F4906810030BC23DFE91C1C8CD11F758CCB3E4BCFD254B5D3959EC7F7764CE76DB74E117E7F844ADA94F99B02AC961A87C3084358D6B64540898788BDAA8455F374B607C7ACAB489BE099AB7C7AD78EFF8C1405A90DDAF23EB5D454167178620458227922B8A8E9E1D8D980089FBFC8143BA8FFD96E49A18C32BAEFB088956A75192805D44C5C2BFB345D6FA54A74C8B8B6BD566F24DB3BAB58F71BDB03807A566DEFCAC57889F2CE4803B39D64AF61291D3C56A5C0B4F3C3E287CAD8540505E23A24EA2D4815A742ED7F9173F8C157735B8D7FA20727E013E5BEECEF3DAC27960E7BA025D5335952AC1C0CBB94523835574FCB1E5B5E1782FC1EFA9B0471F3D443F6104C13698929D2FCE5B2220BF9DCD125CA8F8918826A48F960CEE66E01AB5F066630E1793277838E0F997D8C8A01C086387BB2718C7CA1A1C3BB46223CE0B367DD86DCA768D50F41BB40188709103D2C854044DE2653002EEB78965D8141B5A6900B17A94A6846CA2595436E45DA841F6DC3165187DAF6499DB5B15233A7205D9CB70D8776F109C6B744A0DA3ADC4EABEFA6C83C28BC2BC4C3389CF792F1AC9B544290D1A5C0CCBD69E89183A08A5B2496398358A6005FD404EF89678BE00FA0034C192D5B089A92083F93C5E8A8E36367A9DA75B463A6566806FACB47E71C4276F45D294CE54E7292DBD092E8D6D74C474D49D94BA5594090EDD12AC06DE72DDEC2AB56AD94C";
			     // The whole string goes out as one message, and the client codec handles its
			     // framing.
			     client.send(bigData);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs even when connect failed; ioSession may then be null, and only the connector
				// is disposed.
				client.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
