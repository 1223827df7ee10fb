#!/usr/bin/env bash
# Starts an OpenSSH server on 127.0.0.1 on a free high port for the SSH tests, with a host key and
# a user key made for this run, and a test user that signs in with that key or a password.
# Prints the settings the tests read, as shell assignments.
set -euo pipefail
if [ ! -x /usr/sbin/sshd ]; then
  apt-get update -qq >/dev/null && apt-get install -y -qq openssh-server >/dev/null
fi
dir=$(mktemp -d /tmp/ci-sshd.XXXXXX)
chmod 755 "$dir"
ssh-keygen -q -t ed25519 -N '' -f "$dir/host_key"
ssh-keygen -q -t rsa -b 3072 -m PEM -N '' -f "$dir/id_rsa"
user=citest
password=$(head -c 12 /dev/urandom | od -An -tx1 | tr -d ' \n')
id "$user" >/dev/null 2>&1 || useradd -m -s /bin/sh "$user"
echo "$user:$password" | chpasswd
home=$(getent passwd "$user" | cut -d: -f6)
install -d -m 700 -o "$user" "$home/.ssh"
install -m 600 -o "$user" "$dir/id_rsa.pub" "$home/.ssh/authorized_keys"
port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
mkdir -p /run/sshd
/usr/sbin/sshd -f /dev/null -o ListenAddress=127.0.0.1 -o Port="$port" -o HostKey="$dir/host_key" \
  -o PidFile="$dir/sshd.pid" -o PasswordAuthentication=yes -o KbdInteractiveAuthentication=no \
  -o PubkeyAuthentication=yes -o AuthorizedKeysFile=.ssh/authorized_keys -o UsePAM=no \
  -o Subsystem="sftp internal-sftp"
for i in $(seq 50); do [ -s "$dir/sshd.pid" ] && break; sleep 0.1; done
# the clients accept only host keys in the known_hosts of the user who runs the tests
install -d -m 700 ~/.ssh
ssh-keygen -R "[127.0.0.1]:$port" >/dev/null 2>&1 || true
echo "[127.0.0.1]:$port $(cut -d' ' -f1,2 "$dir/host_key.pub")" >> ~/.ssh/known_hosts
echo "export SSH_TEST_PORT=$port SSH_TEST_USER=$user SSH_TEST_PASSWORD=$password SSH_TEST_KEY=$dir/id_rsa SSH_TEST_PID=$dir/sshd.pid"
