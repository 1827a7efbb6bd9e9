# Unpacks the AARs into target/classes, then aapt compiles all res into target/app.ap_ and the R classes for Robolectric.
set -e;cd target;rm -rf x r;mkdir -p r x/aar test-classes/com/android/tools
for a in aar/*;do unzip -qo $a -d x/$a;unzip -qo x/$a/classes.jar -d classes;done
sed -i 's/<id name/<item type="id" name/' x/aar/*/res/values*/*.xml
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $(printf ' -S %s' x/aar/*/res) -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages com.evraria.module_main:$(grep -ho 'package="[^"]*' x/aar/*/AndroidManifest.xml|cut -c10-|paste -sd:)
javac -d classes $(find r -name R.java)
echo android_resource_apk=target/app.ap_>test-classes/com/android/tools/test_config.properties
