#!/usr/bin/env bash
# Quick compile check that leaves target/ alone (several people may run it at once):
# makes R with aapt and compiles src/main/java, stubs/ (and with --tests, src/test and start/)
# into a temporary folder, printing javac's errors. Needs one `mvn -q compile` run first for the AARs.
set -u
cd "$(dirname "$0")/.."
W=$(mktemp -d /tmp/check.XXXXXX); trap 'rm -rf "$W"' EXIT
M2=~/.m2/repository
cp=$(ls target/aar/x/*/classes.jar | tr '\n' ':')
cp+=$M2/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
cp+=:$M2/io/reactivex/rxjava2/rxjava/2.2.21/rxjava-2.2.21.jar:$M2/org/reactivestreams/reactive-streams/1.0.3/reactive-streams-1.0.3.jar
cp+=:$M2/com/jakewharton/butterknife/7.0.1/butterknife-7.0.1.jar
cp+=:$(find $M2/com/android/support $M2/android/arch -name '*.jar' | tr '\n' ':')
packages=com.bravetra:com.ws.maplibrary
res=()
for d in target/aar/x/*/; do
    [[ $d == *androidx.test* || $d == *espresso* ]] && continue
    [[ -d $d/res ]] && res+=(-S "$d/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
mkdir -p "$W/r" "$W/classes"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$W/r" --extra-packages "$packages" \
    || { echo "aapt failed"; exit 1; }
dirs=(src/main/java stubs "$W/r")
if [[ ${1:-} == --tests ]]; then
    dirs+=(src/test/java start)
    cp+=:$(find $M2/org/robolectric $M2/junit $M2/org/hamcrest $M2/com/google/guava -name '*.jar' | grep -v android-all | tr '\n' ':')
fi
find "${dirs[@]}" -name '*.java' 2>/dev/null > "$W/files"
javac -proc:none -nowarn -Xmaxerrs 10000 -source 8 -target 8 -encoding UTF-8 -cp "$cp" -d "$W/classes" @"$W/files" 2>&1 \
    | grep -v '^warning\|^Note:\|^[0-9]* warning'
echo "check: javac exit ${PIPESTATUS[0]}"
