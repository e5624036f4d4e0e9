#!/bin/bash
# Makes the MQTT TLS files for the test broker on this machine (run again to replace them):
#   res/raw/server_cert.pem  the CA that signs the broker's certificate (Client.java trusts it)
#   res/raw/client_cert.bks  the app's key and certificate, signed by that CA, in a BKS keystore
#                            with the password Client.java gives, KEYSTORE_PASSWORD
#   src/test/resources/mqtt/ the broker's certificate for 127.0.0.1 and its key
# Needs openssl, keytool, and BouncyCastle's provider jar in the local Maven repository.
set -e
cd "$(dirname "$0")/.."
BC=$(find ~/.m2/repository/org/bouncycastle/bcprov-jdk18on -name 'bcprov-jdk18on-*.jar' | head -1)
D=$(mktemp -d)
M=src/test/resources/mqtt
openssl req -x509 -newkey rsa:2048 -nodes -days 7300 -subj "/CN=MQTT test CA" \
    -keyout $D/ca.key -out src/main/res/raw/server_cert.pem
for who in server client; do
    openssl req -newkey rsa:2048 -nodes -subj "/CN=127.0.0.1" -keyout $D/$who.key -out $D/$who.csr
    printf 'subjectAltName=IP:127.0.0.1\n' > $D/ext
    openssl x509 -req -in $D/$who.csr -CA src/main/res/raw/server_cert.pem -CAkey $D/ca.key \
        -CAcreateserial -CAserial $D/ca.srl -days 7300 -extfile $D/ext -out $D/$who.crt
done
cp $D/server.crt $D/server.key $M/
openssl pkcs12 -export -in $D/client.crt -inkey $D/client.key -name client \
    -passout pass:KEYSTORE_PASSWORD -out $D/client.p12
rm -f src/main/res/raw/client_cert.bks
keytool -importkeystore -srckeystore $D/client.p12 -srcstoretype PKCS12 -srcstorepass KEYSTORE_PASSWORD \
    -destkeystore src/main/res/raw/client_cert.bks -deststoretype BKS -deststorepass KEYSTORE_PASSWORD \
    -provider org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$BC"
rm -rf $D
