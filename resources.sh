#!/bin/sh
# aapt makes R for the app and each AAR, and the .ap_ that Robolectric reads; AAR classes go to target/classes.
set -e
T=target
mkdir -p $T/aar $T/gen $T/test-classes/com/android/tools
for aar in $T/dependency/*.aar; do
    dir=$T/aar/$(basename $aar .aar)
    unzip -qo $aar -d $dir
    [ -f $dir/classes.jar ] && unzip -qo $dir/classes.jar -d $T/classes -x 'META-INF/*'
    [ -d $dir/res ] && RES="$RES -S $dir/res"
    PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
aapt p -fm --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${PACKAGES#:} -J $T/gen -F $T/app.ap_
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
echo android_resource_apk=$T/app.ap_ > $T/test-classes/com/android/tools/test_config.properties
