-- The XMPP server the IM tests talk to: Debian's prosody on localhost, c2s on port 15222, TLS off,
-- plain passwords, a MUC service for group chats (file transfers go in-band, through c2s).
-- .ci/prosody/start starts it and registers the test accounts.
run_as_root = true
data_path = "/tmp/im-prosody/data"
pidfile = "/tmp/im-prosody/prosody.pid"
log = { { levels = { min = "info" }, to = "file", filename = "/tmp/im-prosody/prosody.log" } }
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
certificates = "/tmp/im-prosody"
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "s2s", "tls" }
VirtualHost "localhost"
Component "conference.localhost" "muc"
  restrict_room_creation = false
