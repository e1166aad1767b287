/*
 * Holds shared billing helpers: random lowercase strings, a JSON POST that returns the body only
 * on a 2xx status, an HMAC-SHA256 signature wrapped in random padding, lazy singleton setup for
 * GarberexRepository and AppPreferences, and country lookup. Each init method must run before its
 * require method, which otherwise throws IllegalStateException. hmacSign uses randomString for
 * both its salt and its padding.
 */
package app.billing

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.telephony.TelephonyManager
import com.dorbetor.minifigscan.MyApplication
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.InvalidKeyException
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

object ApiHelper {

  private const val hashKey = "YOUR_HMAC_KEY"

  @JvmStatic
  fun randomString(count: Int): String {
    val charArray = ArrayList<Char>()
    // A count of zero or less gives an empty range and so an empty string. The upper bound gets +1
    // because nextInt excludes it, which lets 'z' occur.
    for (i in 1..count) {
      charArray.add(Random.nextInt('a'.code, 'z'.code + 1).toChar())
    }
    return charArray.joinToString("")
  }

  @JvmStatic
  fun postJson(urlString: String, body: String): String? {
    val connection: HttpURLConnection
    try {
      connection = URL(urlString).openConnection() as HttpURLConnection
      try {
        connection.requestMethod = "POST"
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        connection.doOutput = true
        val wr = DataOutputStream(connection.outputStream)
        wr.writeBytes(body)
        wr.flush()
        wr.close()
        val inputStream = connection.inputStream
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))

        val result = StringBuilder()
        try {
          do {
            // Lines are appended without separators, so a multi-line body comes back joined into
            // one line.
            val line = bufferedReader.readLine() ?: break
            result.append(line)
          } while (true)
        } finally {
          // A read error reaches the outer catch (no partial body); the streams close either way.
          bufferedReader.close()
          inputStream.close()
        }

        val response = result.toString()

        // For a status of 400 or more, reading inputStream above already throws, and the outer
        // catch returns null. Any exception, including a malformed URL or a network failure,
        // therefore also yields null.
        val httpResult: Int = connection.responseCode
        if (httpResult in 200..299) {
          return response
        } else {
          return null
        }
      } finally {
        connection.disconnect()
      }
    } catch (ex: Exception) {
      return null
    }
  }

  @OptIn(ExperimentalStdlibApi::class)
  @JvmStatic
  fun hmacSign(jsonString: String): String {
    lateinit var algoResult: String
    // The 15-character salt is appended to the JSON before signing and also ends the result, and
    // 17 other random characters lead it. A normal result is 17 + 64 + 15 = 96 characters, since
    // each of the 32 hash bytes becomes two hex digits.
    val headerString: String = randomString(15)
    val tailString: String = randomString(17)

    val saltedJson: String = jsonString + headerString

    try {
      val mac: Mac = Mac.getInstance("HmacSHA256")

      val keySpec = SecretKeySpec(hashKey.toByteArray(Charsets.UTF_8), "HmacSHA256")
      mac.init(keySpec)
      val hash = mac.doFinal(saltedJson.toByteArray(Charsets.UTF_8))
      algoResult = hash.joinToString("") { it.toHexString() }
    } catch (ex: InvalidKeyException) {
      // A rejected key leaves the middle empty, so the result is 32 characters of padding and salt
      // only.
      algoResult = ""
    }
    return tailString + algoResult + headerString
  }

  @JvmStatic
  fun initMatcher(app: MyApplication) {
    // The outer check skips the lock once the instance is set. The inner check stops two racing
    // threads from each building an instance.
    if (GarberexRepository.instance == null) {
      synchronized(this) {
        if (GarberexRepository.instance == null) {
          val context = app.applicationContext
          GarberexRepository.instance = GarberexRepository(context)
        }
      }
    }
  }

  @JvmStatic
  fun initPersistence(appContext: Context) {
    if (AppPreferences.instance == null) {
      synchronized(this) {
        if (AppPreferences.instance == null) {
          // Any Context may be passed in, but only its application context is stored.
          val context = appContext.applicationContext
          AppPreferences.instance = AppPreferences(context)
        }
      }
    }
  }

  @JvmStatic
  fun requirePersistence(): AppPreferences {
    AppPreferences.instance?.let {
      return it
    } ?: throw IllegalStateException("Persistance not initialized")
  }

  @JvmStatic
  fun requireMatcher(): GarberexRepository {
    GarberexRepository.instance?.let {
      return it
    } ?: throw IllegalStateException("GarberexMatcher not initialized")
  }

  /**
   * Returns the lower-case country code of the system locale, falling back to
   * the SIM country, and then to "pl" for Polish-language users or "us"
   * for everyone else.
   */
  @JvmStatic
  fun getCountryCode(context: Context): String {
    // From API 24 on, this reads the system-wide locale rather than the app's default Locale.
    var countryId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Resources.getSystem().configuration.locales[0].country.lowercase()
    } else {
      Locale.getDefault().country.lowercase()
    }

    if (countryId.isEmpty()) {
      val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
      countryId = tm.simCountryIso.lowercase()
    }

    // This is reached only when neither the locale nor the SIM gave a country.
    if (countryId.isEmpty()) {
      val language = Locale.getDefault().language.lowercase()
      countryId = if (language == "pl") "pl" else "us"
    }

    return countryId
  }
}
