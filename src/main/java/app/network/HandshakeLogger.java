package app.network;

import com.panda912.muddy.ObfuscatedString;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * HandshakeLogger class for app
 * <p>
 * Will call then handshake is completed and log data to injector service log
 */

public final class HandshakeLogger implements HandshakeCompletedListener {

  public final TlsSocketFactory factory;

  public HandshakeLogger(final TlsSocketFactory factory) {
    this.factory = factory;
  }

  @Override
  public final void handshakeCompleted(final HandshakeCompletedEvent event) {
    // The service reached through the factory is the same InjectorService that owns the socket
    // being handshaked.
    final TlsSocketFactory socketFactory = factory;
    try {
      SSLSession session = event.getSession();
      socketFactory.service.logMessage(new ObfuscatedString(new long[] {-7581086407029862641L, 6159215130159870565L, 3136403604057377924L}).toString() + new StringBuffer()
          .append(new ObfuscatedString(new long[] {-5213531297598143131L, 3849118628490181777L, -1531504905908724165L}).toString()).append(session.getProtocol())
          .append(new ObfuscatedString(new long[] {7068921387984347545L, -4143927412524806861L, -4167907694339429606L}).toString())
          .append(new ObfuscatedString(new long[] {-2826291475911807096L, -2881135748856061318L}).toString())
          .append(event.getCipherSuite())
          .append(new ObfuscatedString(new long[] {-7661054301011516426L, 5089241358089744498L}).toString())
          .toString());
      socketFactory.service.logMessage(new ObfuscatedString(new long[] {5834001074952440620L, 5445751501711802495L, 6676040567329213334L, -5604733046751095554L}).toString() + session.getProtocol() + new ObfuscatedString(new long[] {2651214852178124921L, -2587792757889727620L}).toString());
      // getPeerPrincipal throws SSLPeerUnverifiedException when the peer presented no verified
      // identity, which skips this message and the closing one.
      socketFactory.service.logMessage(new ObfuscatedString(new long[] {-934673360827253799L, 6081066582373488182L, -7351448110762357892L, 33509780797248953L}).toString() + session.getPeerPrincipal() + new ObfuscatedString(new long[] {-8174435253550933668L, -7927829072005754541L}).toString());
      socketFactory.service.logMessage(new ObfuscatedString(new long[] {-606871632493730411L, -7596558721658320241L, 7207916706843354481L, 1616147959350874297L, -8474747927669807065L}).toString());
    } catch (final SSLPeerUnverifiedException e) {
      // Ends the callback without rethrowing, so an unverified peer only cuts the log short and
      // does not affect the connection.
      return;
    }
  }
}
