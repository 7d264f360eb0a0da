#!/usr/bin/env bash
# Runs in generate-sources, after Maven has copied the AARs to target/aar (main) and
# target/aar-test (test): puts their classes on the class paths, has Debian's aapt build R and
# target/resources.ap_ from the app's and the libraries' resources, and tells Robolectric where
# they are.
set -e
cd "$(dirname "$0")/.."
t="$PWD/target"

unpack() { # folder of .aar files, class folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir -p "$dir" "$2" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack "$t/aar" "$t/classes"
unpack "$t/aar-test" "$t/test-classes"

res=(-S src/main/res) packages=()
for dir in "$t"/aar/*/; do
    [ -d "$dir/res" ] || continue
    # aapt v1 reads neither <id name=.../> nor a format on a redeclared android: attribute
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
        -e 's/<attr (name="android:[^"]*") format="[^"]*"/<attr \1/g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.blogspot.dortetec.colorfulwavefree
PROPS
