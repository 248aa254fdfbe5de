/*
 * Copies bytes from an input stream to an output stream in 1024-byte chunks until end of stream,
 * leaving both streams open.
 */
package korea.mokpo.livesmart.client.android.util;

import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
	public static void CopyStream(InputStream is, OutputStream os) 
	{ 
		try
		{
			final int buffer_size=1024;

			byte[] bytes=new byte[buffer_size];
			while(true)
			{

				int count=is.read(bytes, 0, buffer_size);
				if(count==-1)
					break;
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){}
	}
}
